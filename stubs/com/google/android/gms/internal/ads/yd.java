// Stand-in for Google Mobile Ads SDK internals: yd is the RewardItem implementation.
package com.google.android.gms.internal.ads;

public class yd implements i5.a_2 {
    private final String type;
    private final int amount;

    public yd(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getAmount() {
        return amount;
    }
}
