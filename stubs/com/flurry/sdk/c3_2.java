// Stands in for the Flurry SDK's internal session state value.
package com.flurry.sdk;

public class c3_2 {
}
