package app.screen

/**
 * Shows a text fetched from a URL in the activity's full-screen text panel (MainActivity).
 */
interface TextViewListener {
    /**
     * @param gaScreen the title shown above the text
     * @param url where the text is fetched from
     * @param titleMsg the text the fetched content is checked against
     */
    fun showTextPanel(gaScreen: String, url: String, titleMsg: String)
}
