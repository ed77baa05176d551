/*
 * Click handler that dismisses an inline dialog: it hides the soft keyboard and system bars for
 * the owner's activity, then hides the layout.
 */
package app.support;

import android.view.View;
import android.widget.LinearLayout;

import app.collections.AppUtil;

public final class HideLayoutListener implements View.OnClickListener {
    public final InquiryView owner;
    public final LinearLayout layout;

    public HideLayoutListener(InquiryView owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        InquiryView owner = this.owner;
        LinearLayout layout = this.layout;
        AppUtil.Helpers helpers = AppUtil.helpers;
        helpers.hideSoftKeyboard(owner.activity);
        helpers.hideSystemBars(owner.activity);
        // GONE rather than INVISIBLE, so the layout no longer takes up space.
        layout.setVisibility(View.GONE);
    }
}
