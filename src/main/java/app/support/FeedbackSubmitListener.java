/*
 * Submit handler for a feedback dialog. Each click re-checks three inputs and updates each one's
 * warning and background. A well-formed email and a ticked agreement box are required only when
 * the by-email box is checked, and the feedback must not be blank. When all three pass, it builds
 * the message with any cached token dump, reports it and starts a background submission coroutine.
 * For by-email it also posts JSON and waits, falling back to a mail app when the server does not
 * answer "200". It then hides the keyboard and system bars and closes the dialog.
 */
package app.support;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderix.AnrException;
import com.talderix.FirebaseLog;
import com.talderix.FirebaseToken;
import com.talderix.MyException;
import com.talderix.easysudokudiagonal.R;
import com.talderix.firebase.FirebaseIdService;
import com.talderix.firebase.Logging;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.ToastUtil;
import app.screen.ElapsedTime;
import app.screen.Palette;

import app.collections.AppUtil;

import app.web.HttpPostJson;
import app.web.HttpPostJsonResponseCoroutine;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final EditText emailInput;
    public final CheckBox byEmailCheck;
    public final EditText feedbackInput;
    public final TextView emailWarning;
    public final LinearLayout emailBackground;
    public final CheckBox agreeBox;
    public final TextView agreeWarning;
    public final LinearLayout agreeBackground;
    public final TextView feedbackWarning;
    public final InquiryView owner;
    public final String callerCode;
    /**
     * Text placed ahead of the feedback; once the token dump is added, it is also sent as
     * codeMessage.
     */
    public final String contentsAppend;
    public final LinearLayout dialogLayout;

    public FeedbackSubmitListener(CheckBox byEmailCheck, EditText emailInput, EditText feedbackInput, String authType, TextView emailWarning, LinearLayout emailBackground, CheckBox agreeBox, TextView agreeWarning, LinearLayout agreeBackground, TextView feedbackWarning, InquiryView owner, String callerCode, String contentsAppend, LinearLayout dialogLayout) {
        this.byEmailCheck = byEmailCheck;
        this.emailInput = emailInput;
        this.feedbackInput = feedbackInput;
        this.emailWarning = emailWarning;
        this.emailBackground = emailBackground;
        this.agreeBox = agreeBox;
        this.agreeWarning = agreeWarning;
        this.agreeBackground = agreeBackground;
        this.feedbackWarning = feedbackWarning;
        this.owner = owner;
        this.callerCode = callerCode;
        this.contentsAppend = contentsAppend;
        this.dialogLayout = dialogLayout;
    }

    @Override
    public final void onClick(View view) {
        CheckBox byEmailCheck = this.byEmailCheck;
        EditText emailInput = this.emailInput;
        EditText feedbackInput = this.feedbackInput;
        TextView emailWarning = this.emailWarning;
        LinearLayout emailBackground = this.emailBackground;
        CheckBox agreeBox = this.agreeBox;
        TextView agreeWarning = this.agreeWarning;
        LinearLayout agreeBackground = this.agreeBackground;
        TextView feedbackWarning = this.feedbackWarning;
        InquiryView owner = this.owner;
        String callerCode = this.callerCode;
        String contentsAppend = this.contentsAppend;
        LinearLayout dialogLayout = this.dialogLayout;
        // This one box decides whether the address and agreement are validated, whether JSON is
        // posted, and whether the mail fallback can run.
        boolean isChecked = byEmailCheck.isChecked();
        String text = emailInput.getText().toString();
        // Trims characters up to and including the space from both ends.
        int end = text.length() - 1;
        int start = 0;
        int trimmingEnd = 0;
        boolean equal;
        while (start <= end) {
            equal = Intrinsics.compare(text.charAt(trimmingEnd == 0 ? start : end), 32) <= 0;
            if (trimmingEnd == 0) {
                if (!equal) {
                    trimmingEnd = 1;
                } else {
                    start++;
                }
            } else if (!equal) {
                break;
            } else {
                end--;
            }
        }
        String email = text.subSequence(start, end + 1).toString();
        text = feedbackInput.getText().toString();
        boolean emailMatches = Pattern.compile("[\\w.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+").matcher(email).matches();
        // With by-email unchecked the address is irrelevant, so an empty or malformed field shows
        // no warning.
        boolean emailOk = !(isChecked && !emailMatches);
        emailWarning.setVisibility(emailOk ? View.GONE : View.VISIBLE);
        emailBackground.setBackgroundResource(emailOk ? R.drawable.rounded_corner : R.drawable.rounded_corner_warn);
        // The flag is reused for the agreement check, which, like the email check, applies only
        // when by-email is checked.
        equal = !(isChecked && !agreeBox.isChecked());
        agreeWarning.setVisibility(equal ? View.GONE : View.VISIBLE);
        agreeBackground.setBackgroundResource(equal ? R.drawable.rounded_corner : R.drawable.rounded_corner_warn);
        // isBlank rejects empty and whitespace-only feedback; this check applies in both modes.
        boolean feedbackOk = !StringsKt.isBlank(text);
        feedbackWarning.setVisibility(feedbackOk ? View.GONE : View.VISIBLE);
        feedbackInput.setBackgroundResource(feedbackOk ? R.drawable.rounded_corner : R.drawable.rounded_corner_warn);
        // All three warnings were updated before this test, so stale warnings clear on a later
        // valid click; on any failure nothing is sent and the dialog stays open.
        if (emailOk && equal && feedbackOk) {
            String tokenLog;
            Activity activity = owner.activity;
            // Start time for the duration check near the end, which includes the blocking post.
            long nanoTime = System.nanoTime();
            // Absolute hash of a random UUID, zero-padded to twelve characters; a hash of 12345
            // becomes "000000012345". The same id goes to the coroutine, the JSON and the mail
            // subject.
            String uuid = String.format(Locale.US, "%012d", Arrays.copyOf(new Object[]{Integer.valueOf(Math.abs(UUID.randomUUID().hashCode()))}, 1));
            // Lazily creates the shared registry.
            PushTokenRegistry.Companion registryCompanion = PushTokenRegistry.Companion;
            PushTokenRegistry registry = PushTokenRegistry.instance;
            // Double-checked creation: the unlocked read skips the lock once the registry exists,
            // and the read repeated inside the lock stops two threads from both creating one.
            if (registry == null) {
                synchronized (registryCompanion) {
                    registry = PushTokenRegistry.instance;
                    if (registry == null) {
                        registry = new PushTokenRegistry(null);
                        PushTokenRegistry.instance = registry;
                    }
                }
            }
            // The token cache is dumped only when tokenMatched is set: a leading separator, then
            // one "key : value" line per entry. An entry 7 → "abc" gives separator + "7 : abc" +
            // separator.
            if (registry.tokenMatched) {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    AppUtil.Helpers helpers = AppUtil.helpers;
                    stringBuilder.append(AppUtil.lineSeparator);
                    for (Map.Entry<Long, String> entry : registry.tokenCache.entrySet()) {
                        long key = ((Number) entry.getKey()).longValue();
                        String value = entry.getValue();
                        stringBuilder.append(key);
                        stringBuilder.append(" : ");
                        stringBuilder.append(value);
                        AppUtil.Helpers entryHelpers = AppUtil.helpers;
                        stringBuilder.append(AppUtil.lineSeparator);
                    }
                    tokenLog = stringBuilder.toString();
                } catch (Exception e) {
                    Logging.Companion.reportSolo(e);
                    tokenLog = "";
                }
            } else {
                tokenLog = "";
            }
            // From here on contentsAppend carries the dump, so the coroutine, the JSON codeMessage
            // and the mail body all see it.
            contentsAppend = contentsAppend + tokenLog;
            AppUtil.Helpers messageHelpers = AppUtil.helpers;
            // The feedback goes in double quotes on its own line after the contents.
            String message = contentsAppend + AppUtil.lineSeparator + '\"' + text + '\"';
            String pushToken = FirebaseIdService.ServiceCompanion.getToken(activity);
            String logLine = "byEmail: " + isChecked + " Feedback: " + message;
            FirebaseToken firebaseToken = new FirebaseToken(logLine);
            InquiryKt.logVerbose(logLine);
            InquiryKt.logVerbose(firebaseToken.getToken());
            Logging.Companion.reportSolo(firebaseToken);
            // Fire-and-forget: a new scope on the default dispatcher runs the submission and is
            // not awaited. It runs whether or not by-email is checked.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubmitFeedbackCoroutine(callerCode, contentsAppend, text, pushToken, uuid, isChecked, null));
            boolean viaFCM;
            if (isChecked) {
                // On a JSONException the remaining fields are skipped, and the partly filled
                // object is still posted.
                JSONObject json = new JSONObject();
                try {
                    json.put("appID", Palette.appTitle);
                    json.put("callerCode", callerCode);
                    json.put("api", Build.VERSION.SDK_INT);
                    json.put("device", Build.MANUFACTURER + " : " + Build.DEVICE);
                    json.put("codeMessage", contentsAppend);
                    json.put("feedback", text);
                    json.put("token", pushToken);
                    json.put("uuid", uuid);
                    json.put("byEmail", true);
                    json.put("emailAddress", email);
                } catch (JSONException e) {
                    InquiryKt.logVerbose(logLine);
                    InquiryKt.logVerbose(firebaseToken.getToken());
                    Logging.Companion.reportSolo(e);
                }
                HttpPostJson httpPostJson = new HttpPostJson("https://www.app-support.example/apps/module/feedback.php", json);
                boolean accepted;
                try {
                    // runBlocking holds the clicking thread until the post returns, and only a
                    // response of exactly "200" counts as accepted.
                    String response = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new HttpPostJsonResponseCoroutine(httpPostJson, null));
                    if (Intrinsics.areEqual("200", response)) {
                        accepted = true;
                    } else {
                        InquiryKt.logVerbose(logLine);
                        InquiryKt.logVerbose(firebaseToken.getToken());
                        Logging.Companion.reportSolo(new FirebaseLog("response: " + response + " / json: " + json));
                        accepted = false;
                    }
                    viaFCM = accepted;
                } catch (Exception e) {
                    InquiryKt.logVerbose(logLine);
                    InquiryKt.logVerbose(firebaseToken.getToken());
                    InquiryKt.logVerbose("json: " + json);
                    Logging.Companion.reportSolo(e);
                    viaFCM = false;
                }
            } else {
                viaFCM = false;
            }
            // The result is logged in ms, so a wait of 6200 passes the 5000 limit below and is
            // also reported as an AnrException.
            long elapsedSince = ElapsedTime.elapsedSince(nanoTime, 1000000L);
            String endLog = "submit() END:" + elapsedSince + "ms";
            InquiryKt.logInfo(endLog);
            if (elapsedSince > 5000L) {
                Logging.Companion.reportSolo(new AnrException("take " + elapsedSince + "ms >5000ms " + endLog));
            }
            boolean showThanks;
            // Thanks are shown when the server accepted or when by-email was not requested. A
            // by-email submission the server did not accept falls through to composing a mail
            // instead.
            if (viaFCM || !isChecked) {
                showThanks = true;
            } else {
                boolean mailerStarted;
                // The labelled block lets the success path break past the failure handling; an
                // exception is logged and leaves mailerStarted false.
                emailBody:
                {
                    Exception failure;
                    try {
                        String[] recipients = new String[]{"support@app-support.example"};

                        // Inquiry #
                        String inquiryNoWithDeviceInfo = "InquiryNo:" + Palette.appTitle + "." + callerCode + "." + uuid;
                        // Inquiry message
                        AppUtil.Helpers bodyHelpers = AppUtil.helpers;
                        String emptyLine = AppUtil.lineSeparator;
                        // Device details go at the end of the mail body after a blank line.
                        // Reassigning message also puts them into the end token and failure report
                        // below.
                        message = message + emptyLine + emptyLine + "Build.API : " + Build.VERSION.SDK_INT + emptyLine + "Build.MANUFACTURER : " + Build.MANUFACTURER + emptyLine + "Build.DEVICE : " + Build.DEVICE + emptyLine;

                        InquiryKt.logVerbose(inquiryNoWithDeviceInfo);
                        InquiryKt.logVerbose(message);
                        // The subject is the inquiry number, built from the app title, the caller
                        // code and the uuid that was sent above.
                        mailerStarted = InquiryKt.composeEmail2(activity, recipients, inquiryNoWithDeviceInfo, message);
                        break emailBody;
                    } catch (Exception caught) {
                        failure = caught;
                    }
                    InquiryKt.logVerbose("viaEmail() " + AppUtil.helpers.stackTraceToString(failure));
                    mailerStarted = false;
                }

                FirebaseToken endToken = new FirebaseToken("send email intent End. " + message);
                InquiryKt.logVerbose(endToken.getToken());
                // A started mailer is reported through reportCrash; a failed one shows a toast and
                // reports a MyException carrying the body.
                if (mailerStarted) {
                    Logging.Companion.reportCrash(endToken);
                } else {
                    ToastUtil.show(activity, R.string.app_could_not_start_mailer);
                    Logging.Companion.reportSolo(new MyException("email intent failure. (CouldN'T start mailer) : " + message));
                }
                // No thanks toast in the mail branch, whether or not the mailer started.
                showThanks = false;
            }
            if (showThanks) {
                ToastUtil.show(owner.activity, R.string.app_thank_you);
            }
            // Runs after every valid submission, whichever path it took, and closes the dialog.
            AppUtil.Helpers uiHelpers = AppUtil.helpers;
            uiHelpers.hideSoftKeyboard(owner.activity);
            uiHelpers.hideSystemBars(owner.activity);
            dialogLayout.setVisibility(View.GONE);
            return;
        }
    }
}
