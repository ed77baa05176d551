/*
 * Click listener serving two unrelated views, with the action chosen by the kind code that each
 * constructor sets. Kind 0 cancels the job held by an HttpGetCallback and hides the given
 * LinearLayout. Kind 1 opens the privacy-policy URL from the app's string resources through a VIEW
 * intent; if launching throws, it logs the exception and shows a network-unavailable toast. The
 * owner and extra fields are typed Object and cast back in onClick, so their types must match the
 * kind.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.talderix.easysudokudiagonal.R;
import com.talderix.firebase.Logging;

import app.support.InquiryView;
import app.ui2.ToastUtil;
import app.web.HttpGetCallback;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
   public final Object owner;
   public final Object extra;
   /**
    * 0 comes from the HttpGetCallback constructor and 1 from the InquiryView one; any value other
    * than 0 takes the privacy-link branch.
    */
   public final int kind;

   public ClickHandler(InquiryView owner, Context extra) {
      this.kind = 1;
      this.owner = owner;
      this.extra = extra;
   }

   public ClickHandler(HttpGetCallback owner, LinearLayout extra) {
      this.kind = 0;
      this.owner = owner;
      this.extra = extra;
   }

   @Override
   public final void onClick(View v) {
      switch(this.kind) {
      // Cancels the pending request before hiding the layout.
      case 0: {
         HttpGetCallback callback = (HttpGetCallback)this.owner;
         LinearLayout layout = (LinearLayout)this.extra;
         Intrinsics.checkNotNullParameter(callback, "$httpGetCallback");
         callback.job.cancel(null);
         layout.setVisibility(View.GONE);
         return;
      }
      default: {
         InquiryView inquiryView = (InquiryView)this.owner;
         Context context = (Context)this.extra;
         Intrinsics.checkNotNullParameter(inquiryView, "this$0");
         Intrinsics.checkNotNullParameter(context, "$context");
         // The URL is read through the InquiryView's activity, while the intent is started from
         // the separate context passed in.
         String url = inquiryView.activity.getString(R.string.app_privacy_url);
         Intrinsics.checkNotNullExpressionValue(url, "_activity.getString(R.string.app_privacy_url)");

         try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // startActivity requires this flag when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any exception from building or starting the intent, such as no app being able to
            // handle VIEW, lands in the catch below instead of crashing the click.
            context.startActivity(intent);
         } catch (Exception e) {
            Logging.companion.logException(e);
            ToastUtil.companion.show(context, R.string.app_network_unavailable);
         }
         return;
      }
      }
   }
}
