// Stand-in for Play Billing Library's Purchase: the purchase JSON as Play sends it, and its signature.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getOrderId() { return json.optString("orderId"); }

    public long getPurchaseTime() { return json.optLong("purchaseTime"); }

    public String getPurchaseToken() { return json.optString("purchaseToken"); }

    /**
     * Reads only productId; Play Billing's class also reads a productIds array, and a missing id
     * gives an empty list there.
     */
    public List<String> getProducts() { return List.of(json.optString("productId")); }

    /** The stand-in's purchases are never pending. */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
}
