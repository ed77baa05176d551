package app.screen

/** What the game and its dialogs ask of the screen about ads (ScreenRender answers it). */
interface AdsScreenListener : AdsListener, AdLoader {
    /** Dims the whole screen while an ad is about to cover it. */
    fun setScreenDim(dim: Boolean)
}
