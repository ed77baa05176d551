// Stand-in for the Chartboost SDK: Tracking.i_2 is a tracking event.
package com.chartboost.sdk.Tracking;

public class i_2 {
}
