// Stands in for the Flurry SDK's internal HTTP request task type (only named as a type argument).
package com.flurry.sdk;

public class h0_2 {
}
