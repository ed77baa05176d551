/*
 * Click listener whose handler does nothing; INSTANCE is one shared instance.
 */
package app.support;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    public NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
