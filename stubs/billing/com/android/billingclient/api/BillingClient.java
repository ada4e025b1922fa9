// Stand-in for Google Play Billing Library's BillingClient together with Google Play's billing
// service behind it, which these machines lack. It connects, answers product details from its
// catalog (stubs/billing/catalog.json), ends every billing flow unpaid (the user cancels) and owns
// no purchases. Only a test's own call to addPaidPurchase makes the next flow for a product paid;
// that purchase is then owned until consumed. Answers come on the main thread, as Play's do, and
// each call received is printed as one line "Billing: ...".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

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
        int FEATURE_NOT_SUPPORTED = -2;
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

    /** Products whose next billing flow a test has paid for. */
    private static final Set<String> paidNext = Collections.synchronizedSet(new HashSet<>());

    /** For tests only: the next billing flow for productId ends paid instead of cancelled. */
    public static void addPaidPurchase(String productId) {
        paidNext.add(productId);
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<Purchase>> owned =
            Map.of(ProductType.INAPP, new ArrayList<>(), ProductType.SUBS, new ArrayList<>());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static void print(String line) {
        System.out.println("Billing: " + line);
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static <T> T unchecked(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Play signs with the app's key, which there is none of here: a digest of the JSON stands in. */
    private static Purchase signed(JSONObject json) {
        return unchecked(() -> new Purchase(json.toString(), Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(json.toString().getBytes(StandardCharsets.UTF_8)))));
    }

    public void startConnection(BillingClientStateListener stateListener) {
        print("startConnection");
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        print("isFeatureSupported " + feature);
        return result(!ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        print("queryProductDetailsAsync " + params.productList);
        JSONArray catalog = unchecked(() -> new JSONArray(Files.readString(Paths.get("stubs/billing/catalog.json"))));
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject entry = catalog.optJSONObject(i);
                if (product.productId.equals(entry.optString("productId")) && product.productType.equals(entry.optString("type"))) {
                    found.add(new ProductDetails(entry));
                }
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        boolean paid = paidNext.remove(details.getProductId());
        print("launchBillingFlow " + activity.getLocalClassName() + " " + details.getProductId() + (paid ? " paid" : " user canceled"));
        main.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Random random = new Random();
            Purchase purchase = signed(unchecked(() -> new JSONObject()
                    .put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                            random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)))
                    .put("packageName", context.getPackageName())
                    .put("productId", details.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false)));
            owned.get(details.getProductType()).add(purchase);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase));
        });
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        print("queryPurchasesAsync " + params.productType);
        main.post(() -> purchasesListener.onQueryPurchasesResponse(
                result(BillingResponseCode.OK), new ArrayList<>(owned.get(params.productType))));
    }

    /** Only in-app purchases are consumed; the purchase is owned no more. */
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
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            for (List<Purchase> purchases : owned.values()) {
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase purchase = purchases.get(i);
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        purchases.set(i, signed(unchecked(() -> new JSONObject(purchase.getOriginalJson()).put("acknowledged", true))));
                        code = BillingResponseCode.OK;
                    }
                }
            }
            ackListener.onAcknowledgePurchaseResponse(result(code));
        });
    }
}
