// Stands in for the Flurry SDK's internal identifier-type enum (only the constant named by the callers).
package com.flurry.sdk;

public enum h_2 {
    AndroidInstallationId
}
