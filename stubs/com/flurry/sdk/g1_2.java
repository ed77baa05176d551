// Stands in for the Flurry SDK's internal module verifier type (passed to modules, nothing on it is called).
package com.flurry.sdk;

public interface g1_2 {
}
