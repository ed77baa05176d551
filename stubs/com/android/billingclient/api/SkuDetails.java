// Stand-in for Google Play Billing Library 3.x (com.android.billingclient.api.SkuDetails).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    /**
     * Accepts JSON without productId; the library's constructor throws IllegalArgumentException on
     * an empty SKU.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.json = new JSONObject(jsonSkuDetails);
    }

    /** The details the stand-in client answers for an asked SKU id. */
    static SkuDetails forSku(String sku, String type) {
        try {
            JSONObject o = new JSONObject();
            o.put("productId", sku);
            o.put("type", type);
            // Fixed price; the library gives the store's formatted price.
            o.put("price", "n/a");
            o.put("title", sku);
            o.put("description", "");
            return new SkuDetails(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
