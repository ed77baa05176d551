package panel

import android.content.Context
import app.view.BaseDialog

/**
 * The house-ad layer ScreenRender opens once the textures are loaded, with the home menu fading in over it.
 * Its callers only build, show and open it; the house ads themselves appear in the level list (HouseAdGauge)
 * and in HouseAdDialog. It holds no parts, so it covers nothing and takes no touches.
 */
class HouseAdPanel(context: Context, width: Int, height: Int) : BaseDialog(context)
