/*
 * Drives a contact/feedback overlay inside the activity: setupForm finds the overlay's views,
 * wires validation and submit listeners, switches title, hints and visibility by FormMode, then
 * clears warning state and shows the overlay. Two TextWatchers validate on each keystroke: one
 * checks the trimmed email against a pattern only while the by-mail box is checked, the other
 * flags an empty or blank message. The last attached watcher of each kind is kept in a field, so a
 * repeated setupForm removes it before adding a new one. Submission is handed to
 * FeedbackSubmitListener along with the caller code and appended contents.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.screen.ClickHandler
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import java.util.regex.Pattern

class InquiryView(@JvmField val activity: Activity) {
    /**
     * Callback shape taking the same three arguments that setupForm receives besides the context.
     */
    interface SubmitListener {
        fun onSubmit(formMode: FormMode, callerCode: String, contentsAppend: String)
    } // end SubmitListener

    /**
     * CONTACT makes the email reply mandatory; FEEDBACK leaves it optional behind a checkbox.
     */
    enum class FormMode {
        CONTACT,
        FEEDBACK
    }

    /**
     * Hold the watchers attached by the previous setupForm call so they can be detached before new
     * ones are added.
     */
    private var emailWatcher: TextWatcher? = null
    private var feedbackWatcher: TextWatcher? = null

    /**
     * Shows the email warning and warn background while by-mail is checked and the trimmed address
     * fails the pattern; with by-mail unchecked any text counts as valid.
     */
    class EmailWatcher(
        private val byMailCheckBox: CheckBox,
        private val emailEditText: EditText,
        pattern: String,
        private val emailWarn: TextView,
        private val emailLayout: LinearLayout
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(
            text: CharSequence, start: Int,
            count: Int, after: Int
        ) {
        }

        override fun onTextChanged(origS: CharSequence, start: Int,
                                   before: Int, count: Int
        ) {
            val byMail = byMailCheckBox.isChecked()
            // Reads the whole field from the EditText rather than using the changed-text argument.
            val origEmail = emailEditText.getText().toString()
            val email: String
            run {
                var i = 0
                var j = origEmail.length - 1
                var started = false
                while (i <= j) {
                    val s = origEmail[if (!started) i else j]
                    val space = s <= ' '
                    if (!started) {
                        if (!space) started = true else i++
                    } else {
                        if (space) j-- else break
                    }
                }
                email = origEmail.subSequence(i, j + 1).toString()
            }
            var ok = true
            if (byMail && !Pattern.compile("[\\w.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+").matcher(email)
                    .matches()
            ) ok =
                false
            emailWarn.setVisibility(if (ok) View.GONE else View.VISIBLE)
            emailLayout.setBackgroundResource(if (ok) R.drawable.rounded_corner else R.drawable.rounded_corner_warn)
        }
    } // end EmailWatcher

    class BlankTextWatcher(private val editText: EditText, private val warning: TextView) :
        TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // isBlank is true both for empty text and for text made only of whitespace.
            val ok = !editText.getText().toString().isBlank()
            warning.setVisibility(if (ok) View.GONE else View.VISIBLE)
            editText.setBackgroundResource(if (ok) R.drawable.rounded_corner else R.drawable.rounded_corner_warn)
        }
    } // end BlankTextWatcher

    /** Opens the form: the name the activity calls [setupForm] by. */
    fun onSubmit(context: Context, formMode: FormMode, callerCode: String, contentsAppend: String) =
        setupForm(context, formMode, callerCode, contentsAppend)

    /**
     * Looks up every view again on each call; the !! means a layout missing any of these ids
     * throws here. Listeners are replaced on each call, and the text watchers are swapped
     * explicitly.
     */
    fun setupForm(
        context: Context,
        formMode: FormMode,
        callerCode: String,
        contentsAppend: String
    ) {
        val feedbackView = activity.findViewById<LinearLayout>(R.id.feedbackView)!!
        // Setting a click listener makes the overlay root clickable, so taps on its empty space
        // are consumed there instead of reaching views beneath.
        feedbackView.setOnClickListener(NoOpClickListener.INSTANCE)

        val commonListener: View.OnClickListener
        val submitButton = activity.findViewById<Button>(R.id.feedbackSubmit)!!
        val submitButton2 = activity.findViewById<Button>(R.id.feedbackSubmit2)!!

        val sendMailExplanation =
            activity.findViewById<TextView>(R.id.sendMailExplanation)!!
        try {
            val toAddress = "support@helpdesk.example"
            val at = toAddress.indexOf("@")
            val display = toAddress.substring(at)
            val mailExplanationHtml = activity
                .getString(
                    R.string.app_send_mail_explanation,
                    "<font color=\"#1A0DAB\"><b>$display</b></font>"
                )
                .replace("\n", "<br>")
            // The two-argument fromHtml exists only from API 24 (N); older devices use the
            // one-argument form.
            val fromHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(mailExplanationHtml, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(mailExplanationHtml)
            }
            sendMailExplanation.text = fromHtml
            sendMailExplanation.setTextIsSelectable(true)
        } catch (e: Exception) {
            Logging.reportException(e)
        }

        val emailWarn = activity.findViewById<TextView>(R.id.emailWarn)!!
        val emailLayout =
            activity.findViewById<LinearLayout>(R.id.emailLayout)!!
        val emailEditText: EditText = activity.findViewById<EditText>(R.id.emailEditText)!!
        val privacyWarn = activity.findViewById<TextView>(R.id.privacyWarn)!!
        val privacyCheckLayout = activity
            .findViewById<LinearLayout>(R.id.feedbackPrivacyCheckLayout)!!
        val privacyPolicy: TextView = activity.findViewById<TextView>(R.id.privacyPolicy)!!
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        val privacyCheckBox: CheckBox = activity.findViewById<CheckBox>(R.id.feedbackPrivacyCheckBox)!!
        // This first reset happens before the checked-change listener is attached, so it triggers
        // no listener.
        privacyCheckBox.setChecked(false)
        val byMailCheckBox: CheckBox = activity.findViewById<CheckBox>(R.id.feedbackByMailCheckBox)!!
        val feedbackWarn = activity.findViewById<TextView>(R.id.feedbackWarn)!!
        val feedbackEditText: EditText = activity.findViewById<EditText>(R.id.feedbackEditText)!!

        val back = activity.findViewById<View>(R.id.feedbackBack)!!
        back.setOnClickListener(HideLayoutListener(this, feedbackView))

        // One listener instance serves both submit buttons, so they behave the same; it gets every
        // widget it validates plus the caller code, appended contents and the overlay to close.
        commonListener = FeedbackSubmitListener(
            byMailCheckBox,
            emailEditText,
            feedbackEditText,
            "[\\w.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+", emailWarn, emailLayout,
            privacyCheckBox, privacyWarn, privacyCheckLayout, feedbackWarn, this,
            callerCode, contentsAppend, feedbackView
        )
        submitButton.setOnClickListener(commonListener)
        submitButton2.setOnClickListener(commonListener)

        // Without this removal, each reopening would stack another watcher on the same EditText,
        // and every keystroke would run all of them.
        emailWatcher?.let { emailEditText.removeTextChangedListener(it) }
        val newEmailWatcher = EmailWatcher(
                byMailCheckBox,
                emailEditText,
                "[\\w.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+", emailWarn, emailLayout
            )
        emailEditText.addTextChangedListener(newEmailWatcher)
        emailWatcher = newEmailWatcher
        activity.findViewById<View>(R.id.emailAutoFill)!!
            .setOnClickListener(EmailPickerListener(this))

        privacyPolicy.setOnClickListener(ClickHandler(this, context))

        privacyCheckBox.setOnCheckedChangeListener(
            CheckedWarningListener(
                byMailCheckBox, privacyCheckBox,
                privacyWarn, privacyCheckLayout
            )
        )

        byMailCheckBox.setOnCheckedChangeListener(
            MultiVisibilityListener(
                sendMailExplanation, emailLayout,
                privacyCheckLayout, emailWarn, privacyWarn, privacyCheckBox
            )
        )

        feedbackWatcher?.let { feedbackEditText.removeTextChangedListener(it) }
        val newFeedbackWatcher = BlankTextWatcher(
                feedbackEditText,
                feedbackWarn
            )
        feedbackEditText.addTextChangedListener(newFeedbackWatcher)
        feedbackWatcher = newFeedbackWatcher
        // CONTACT forces by-mail on and hides its checkbox row, so email and privacy consent are
        // always shown. FEEDBACK starts unchecked and lets the user opt in. The explicit
        // visibility calls come after setChecked, so they fix the final state whatever the
        // checked-change listener did.
        when (formMode) {
            FormMode.CONTACT -> {
                activity.findViewById<TextView>(R.id.feedbackTitle)!!
                    .setText(R.string.app_contact)
                byMailCheckBox.setChecked(true)
                sendMailExplanation.setVisibility(View.VISIBLE)
                emailLayout.setVisibility(View.VISIBLE)
                privacyCheckLayout.setVisibility(View.VISIBLE)
                activity.findViewById<View>(R.id.feedbackByMailCheckLayout)!!
                    .setVisibility(View.GONE)
                feedbackWarn.setText(R.string.app_content_of_inquiry)
                feedbackEditText.setHint(R.string.app_content_of_inquiry)
            }

            FormMode.FEEDBACK -> {
                activity.findViewById<TextView>(R.id.feedbackTitle)!!
                    .setText(R.string.app_feedback)
                byMailCheckBox.setChecked(false)
                sendMailExplanation.setVisibility(View.GONE)
                emailLayout.setVisibility(View.GONE)
                privacyCheckLayout.setVisibility(View.GONE)
                activity.findViewById<View>(R.id.feedbackByMailCheckLayout)!!
                    .setVisibility(View.VISIBLE)
                feedbackWarn.setText(R.string.app_content_of_feedback)
                feedbackEditText.setHint(R.string.app_content_of_feedback)
            }
        }

        // Watchers from a previous opening may have left warn drawables. setChecked does not fire
        // text watchers, so these states are reset directly.
        emailLayout.setBackgroundResource(R.drawable.rounded_corner)
        privacyCheckLayout.setBackgroundResource(R.drawable.rounded_corner)
        feedbackEditText.setBackgroundResource(R.drawable.rounded_corner)

        // Reset again now that the checked-change listener is attached.
        privacyCheckBox.setChecked(false)

        emailWarn.setVisibility(View.GONE)
        privacyWarn.setVisibility(View.GONE)
        feedbackWarn.setVisibility(View.GONE)

        // The overlay is shown only after every view is configured.
        feedbackView.setVisibility(View.VISIBLE)
    }

} // end class InquiryView
