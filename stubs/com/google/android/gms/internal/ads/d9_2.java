// Stand-in for Google Mobile Ads SDK internals: d9_2 is the adapter creator.
package com.google.android.gms.internal.ads;

public class d9_2 {
}
