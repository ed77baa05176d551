package app.web

import android.app.Activity
import android.widget.TextView
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import logging.LogLevel

/**
 * Receives the text fetched for the text panel (HttpGetCallback, on an IO thread) and shows it in
 * the panel's text area on the UI thread; when nothing (or not the expected document, which holds
 * titleMsg) could be fetched, the area says the network is unavailable.
 */
class TextPanelListener(
    private val titleMsg: String,
    private val activity: Activity,
    private val gaScreen: String,
    private val textArea: TextView
) : (String?) -> Unit {
    override fun invoke(text: String?) {
        Logging.logAt(LogLevel.INFO, "TextPanel", "$gaScreen loaded:${text != null} ($titleMsg)")
        // titleMsg is the document's expected opening text: anything else (an error or login page
        // from the network) is not shown.
        val document = text?.takeIf { it.contains(titleMsg) }
        activity.runOnUiThread {
            textArea.text = document ?: activity.getString(R.string.app_network_unavailable)
        }
    }
}
