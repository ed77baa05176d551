// Stand-in for com.google.android.gms.internal.ads.rh of the Google Mobile Ads SDK: a network request,
// reported to a ListenerHolder's listener.
package com.google.android.gms.internal.ads;

public class rh {
}
