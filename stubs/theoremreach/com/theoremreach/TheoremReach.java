// Stand-in for the TheoremReach survey SDK (theoremreach.com.theoremreach.TheoremReach): no survey
// is ever available, and the reward center is never shown.
package theoremreach.com.theoremreach;

import android.app.Activity;
import android.util.Log;

public class TheoremReach {
    private static TheoremReach instance;

    public static synchronized TheoremReach getInstance() {
        if (instance == null) instance = new TheoremReach();
        return instance;
    }

    public void onPause() {}

    public void onResume(Activity activity) {}

    public boolean isSurveyAvailable() {
        return false;
    }

    public void showRewardCenter() {
        Log.i("TheoremReach", "showRewardCenter: no survey available");
    }
}
