// Stand-in for the Google Mobile Ads SDK's internal logger (only the level is passed; nothing is written).
package util;

public class AdLog {
    public static void log(int level) {
    }
}
