// Stands in for the Flurry SDK's internal report source value.
package com.flurry.sdk;

public class x2_2 {
}
