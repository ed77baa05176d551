package app.dialog

/**
 * The global opacity every dialog part multiplies its alpha with. A dialog that fades the whole
 * screen (ClearedDialog) sets it while fading; it is 1 otherwise.
 */
class Config {
    companion object {
        @JvmStatic
        var scale: Float = 1f

        var alpha: Float
            get() = scale
            set(value) {
                scale = value
            }

        var dialogAlpha: Float
            get() = scale
            set(value) {
                scale = value
            }
    }
}
