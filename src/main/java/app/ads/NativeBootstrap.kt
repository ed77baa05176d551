package app.ads

import android.content.Context
import com.talderix.easysudoku.core.Native as NativeLoader
import com.talderix.easysudokudiagonal.core.Native

/**
 * The private key (the property database passphrase) held by the native key provider. The
 * library is loaded first, once per process.
 */
object NativeBootstrap : (Context) -> String {
    override fun invoke(context: Context): String {
        NativeLoader.getInstance(context)
        return Native.a(context)
    }
}
