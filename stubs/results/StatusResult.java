// Stand-in for Google Play services' Result (obfuscated results.StatusResult): a result with a Status.
package results;

import com.google.android.gms.common.api.Status;

public interface StatusResult {
    Status getStatus();
}
