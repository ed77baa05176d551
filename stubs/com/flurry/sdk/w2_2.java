// Stands in for the Flurry SDK's internal report type value.
package com.flurry.sdk;

public class w2_2 {
}
