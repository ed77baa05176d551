package app.storage

import java.io.File

/** Where the app's own files lie. */
object Environment {

    /** The file fileName names inside dir (a relative name is taken under dir, an absolute one as it is). */
    @JvmStatic
    fun getResolvedFile(dir: File, fileName: String): File {
        val file = File(fileName)
        return if (file.isAbsolute) file else File(dir, fileName)
    }
}
