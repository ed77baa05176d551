package app.util

/** Builds the texts the dialogs show from their parts. */
object MessageFormatter {

    /** The parts one after another; a line separator passed among them breaks the line there. */
    @JvmStatic
    fun format(vararg parts: String): String = parts.joinToString("")
}
