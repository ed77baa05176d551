/*
 * Click handler that opens an account chooser limited to a single account type, so the user can
 * pick an email address. If no activity can handle the chooser, the failure is logged as a
 * warning, reported, and a toast tells the user.
 */
package app.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.View;

import com.talderix.easysudokudiagonal.R;
import com.talderix.firebase.Logging;

import app.collections.AppUtil;
import kotlin.collections.CollectionsKt;
import app.ui2.ToastUtil;

import logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

public final class EmailPickerListener implements View.OnClickListener {
    public final InquiryView owner;

    public EmailPickerListener(InquiryView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        InquiryView owner = this.owner;
        Activity activity = owner.activity;
        try {
            List accountsByType = CollectionsKt.listOf("com.google");
            // The one-element list is copied into an ArrayList before it is stored in the builder.
            ArrayList accountTypes = new ArrayList<>(accountsByType);
            // Only the account-type field gets a value; the other five builder fields are set to
            // null or false.
            p5.a_2.a_3 builder = new p5.a_2.a_3();
            builder.c = accountTypes;
            builder.b = null;
            builder.d = false;
            builder.f = null;
            builder.a = null;
            builder.e = null;
            // 1012 is the request code of the account chooser result.
            activity.startActivityForResult(p5.a_2.a(builder), 1012);
        } catch (ActivityNotFoundException e) {
            String stackTraceToString = AppUtil.helpers.stackTraceToString(e);
            Logging.Companion logging = Logging.Companion;
            logging.logAt(LogLevel.WARN, "FeedbackView", stackTraceToString);
            logging.reportSolo(e);
            ToastUtil.show(activity, R.string.app_failed_to_get_email_address);
        }
    }
}
