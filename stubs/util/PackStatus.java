// Stand-in for Play Asset Delivery's (Play Core) pack status checks: which statuses are final.
package util;

public class PackStatus {
    /** A finished pack (completed, failed, cancelled) never goes back to an earlier status. */
    public static boolean isStale(int stored, int incoming) {
        return isFinished(stored) && incoming != stored;
    }

    public static boolean isFinished(int status) {
        return status == 4 || status == 5 || status == 6;
    }
}
