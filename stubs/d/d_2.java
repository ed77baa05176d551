// Stand-in for the AdColony adapter's popup flags (show_pre_popup / show_post_popup).
package d;

public class d_2 {
    public static boolean a;
    public static boolean b;
}
