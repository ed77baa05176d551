// Stand-in for Google Mobile Ads SDK internals: d.m_2 is the SDK's logger.
package d;

public class m_2 {
    public static void r(int level) {
    }
}
