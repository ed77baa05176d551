/*
 * Checkbox listener that re-checks a pair of boxes on each change, then shows or hides a warning
 * text and swaps the background drawable to match.
 */
package app.support;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderix.easysudokudiagonal.R;

public final class CheckedWarningListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox firstBox;
    public final CheckBox secondBox;
    public final TextView warningText;
    public final LinearLayout warningBackground;

    public CheckedWarningListener(CheckBox firstBox, CheckBox secondBox, TextView warningText, LinearLayout warningBackground) {
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.warningText = warningText;
        this.warningBackground = warningBackground;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CheckBox firstBox = this.firstBox;
        CheckBox secondBox = this.secondBox;
        TextView warningText = this.warningText;
        LinearLayout warningBackground = this.warningBackground;
        // Only "first checked, second unchecked" fails; checked/checked, unchecked/checked and
        // unchecked/unchecked all count as satisfied.
        boolean satisfied = !(firstBox.isChecked() && !secondBox.isChecked());
        warningText.setVisibility(satisfied ? View.GONE : View.VISIBLE);
        warningBackground.setBackgroundResource(satisfied ? R.drawable.rounded_corner : R.drawable.rounded_corner_warn);
    }
}
