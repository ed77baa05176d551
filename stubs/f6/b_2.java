// Stand-in for Google Play services' GamesClientStatusCodes (obfuscated f6.b_2): a(status) names a
// status code.
package f6;

public final class b_2 {
    private b_2() {
    }

    public static String a(int statusCode) {
        switch (statusCode) {
            case 0: return "SUCCESS";
            case 4: return "SIGN_IN_REQUIRED";
            case 7: return "NETWORK_ERROR";
            case 8: return "INTERNAL_ERROR";
            case 13: return "ERROR";
            case 15: return "TIMEOUT";
            case 16: return "CANCELED";
            default: return "unknown status code: " + statusCode;
        }
    }
}
