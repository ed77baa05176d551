// Stands in for the Flurry SDK's internal session-info data.
package com.flurry.sdk;

import analytics.flurry.AcpConfig;

public class c_2 {
    public String a;
    public String b;
    public String c;
    public AcpConfig d;
}
