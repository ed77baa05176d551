// Stands in for the phenotype platform check (obfuscated v6.j2_2): whether device-protected storage exists.
package v6;

public final class j2_2 {
    private j2_2() {
    }

    public static boolean a() {
        return android.os.Build.VERSION.SDK_INT >= 24;
    }
}
