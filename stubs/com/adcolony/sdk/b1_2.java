// Stand-in for an AdColony internal helper (com.adcolony.sdk.b1_2): a(key, value) builds a
// one-entry Bundle of network extras.
package com.adcolony.sdk;

import android.os.Bundle;

public class b1_2 {
    public static Bundle a(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }
}
