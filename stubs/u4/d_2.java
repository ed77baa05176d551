// Stand-in for the Google Mobile Ads SDK: u4.d_2 is the obfuscated AdRequest built from its builder d_2.a_2.
package u4;

import android.os.Bundle;

public class d_2 extends AdRequest {
    public d_2(a_2 builder) {
        super(builder.extras);
    }

    /** AdRequest.Builder */
    public static class a_2 {
        final Bundle extras = new Bundle();

        /** addNetworkExtrasBundle */
        public a_2 a(Class<?> adapterClass, Bundle networkExtras) {
            extras.putBundle(adapterClass.getName(), networkExtras);
            return this;
        }
    }
}
