// Stand-in for the Chartboost SDK: Tracking.e_2 is the tracking event manager; a(manager, event) records nothing.
package com.chartboost.sdk.Tracking;

public class e_2 {
    public static void a(e_2 manager, i_2 event) {
    }
}
