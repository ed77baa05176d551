/*
 * Checkbox listener that shows or hides a group of views along with the box state, and unchecks
 * another box on every change.
 */
package app.support;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MultiVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final TextView firstText;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final TextView thirdText;
    public final TextView fourthText;
    public final CheckBox resetBox;

    public MultiVisibilityListener(TextView firstText, LinearLayout firstLayout, LinearLayout secondLayout, TextView thirdText, TextView fourthText, CheckBox resetBox) {
        this.firstText = firstText;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.resetBox = resetBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        TextView firstText = this.firstText;
        LinearLayout firstLayout = this.firstLayout;
        LinearLayout secondLayout = this.secondLayout;
        TextView thirdText = this.thirdText;
        TextView fourthText = this.fourthText;
        CheckBox resetBox = this.resetBox;
        // Checking shows three views; thirdText and fourthText are left as they are.
        if (isChecked) {
            firstText.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
        } else {
            firstText.setVisibility(View.GONE);
            thirdText.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            fourthText.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        }
        // resetBox is unchecked in both directions; if its state changes, any listener it has
        // fires too.
        resetBox.setChecked(false);
    }
}
