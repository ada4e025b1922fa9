// Stand-in for Play Billing Library's BillingClient and the Play service these machines lack: connects,
// answers product details from catalog.json, ends billing flows unpaid unless a test's addPaidPurchase
// paid the product's next flow, prints each call received ("Billing: ...") and answers on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingClient {
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Set<String> paidNext = ConcurrentHashMap.newKeySet();

    /** For tests only: the next billing flow for productId ends paid instead of cancelled. */
    public static void addPaidPurchase(String productId) { paidNext.add(productId); }

    private PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Owned purchases live only in this client instance, while Play keeps them per account. A new
     * client therefore starts with none, and a restart loses every purchase.
     */
    private final Map<String, List<Purchase>> owned =
            Map.of(ProductType.INAPP, new ArrayList<>(), ProductType.SUBS, new ArrayList<>());
    private volatile boolean ready;

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }

    public BillingClient setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

    public BillingClient enablePendingPurchases() { return this; }

    /**
     * This returns the same object without checks, whereas the library's builder throws if no
     * purchases listener is set or pending purchases were not enabled.
     */
    public BillingClient build() { return this; }

    private static void print(String line) { System.out.println("Billing: " + line); }

    private static BillingResult result(int responseCode) { return BillingResult.newBuilder().setResponseCode(responseCode); }

    private static <T> T unchecked(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The JSON's hash stands in for Play's signature. */
    private static Purchase signed(JSONObject json) {
        return unchecked(() -> new Purchase(json.toString(), Integer.toHexString(json.toString().hashCode())));
    }

    public void startConnection(BillingClientStateListener stateListener) {
        print("startConnection");
        // Setup always succeeds on the next main-loop turn and ready never returns to false, so
        // onBillingServiceDisconnected is never called.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() { return ready; }

    /** Subscriptions are supported. */
    public BillingResult isFeatureSupported(String feature) {
        print("isFeatureSupported " + feature);
        // The feature argument is ignored: once connected, any feature reports OK, where the
        // library can answer FEATURE_NOT_SUPPORTED.
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        print("queryProductDetailsAsync " + params.productList);
        // The catalog is re-read on every call, from a path relative to the working directory and
        // on the caller's thread; only the answer is posted.
        JSONArray catalog = unchecked(() -> new JSONArray(Files.readString(Paths.get("stubs/billing/catalog.json"))));
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList)
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject entry = catalog.optJSONObject(i);
                if (product.productId.equals(entry.optString("productId")) && product.productType.equals(entry.optString("type")))
                    found.add(new ProductDetails(entry));
            }
        main.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams sold = params.productDetailsParamsList.get(0);
        String productId = sold.productDetails.getProductId();
        boolean paid = paidNext.remove(productId);
        print("launchBillingFlow " + activity.getLocalClassName() + " " + productId
                + (sold.offerToken == null ? "" : " " + sold.offerToken) + (paid ? " paid" : " user canceled"));
        main.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase purchase = signed(unchecked(() -> new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())));
            owned.get(sold.productDetails.getProductType()).add(purchase);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase));
        });
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        print("queryPurchasesAsync " + params.productType);
        main.post(() -> purchasesListener.onQueryPurchasesResponse(
                result(BillingResponseCode.OK), new ArrayList<>(owned.get(params.productType))));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        print("consumeAsync " + params.purchaseToken);
        main.post(() -> {
            boolean owns = owned.get(ProductType.INAPP).removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            consumeListener.onConsumeResponse(result(owns ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        print("acknowledgePurchase " + params.purchaseToken);
        main.post(() -> {
            boolean owns = owned.values().stream().flatMap(List::stream)
                    .anyMatch(p -> p.getPurchaseToken().equals(params.purchaseToken));
            ackListener.onAcknowledgePurchaseResponse(result(owns ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
        });
    }
}
