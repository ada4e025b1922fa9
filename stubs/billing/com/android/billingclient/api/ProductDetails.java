// Stand-in for Play Billing Library's ProductDetails: an entry of catalog.json; prices formatted from micros.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetails {
    private final JSONObject json;

    ProductDetails(JSONObject json) { this.json = json; }

    public String getProductId() { return json.optString("productId"); }

    public String getProductType() { return json.optString("type"); }

    public String getTitle() { return json.optString("title"); }

    public String getName() { return json.optString("name"); }

    public String getDescription() { return json.optString("description"); }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(getProductType()) ? new OneTimePurchaseOfferDetails(json) : null;
    }

    /** Subscriptions only: base plans (empty offerId) and offers. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray offers = json.optJSONArray("offers");
        return offers == null ? null : list(offers, SubscriptionOfferDetails::new);
    }

    private static <T> List<T> list(JSONArray array, Function<JSONObject, T> make) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(make.apply(array.optJSONObject(i)));
        return list;
    }

    public static class PricingPhase {
        private final JSONObject json;

        PricingPhase(JSONObject json) { this.json = json; }

        /**
         * The price string is formatted from micros with the JVM's default locale rather than
         * coming from Play. For example, 1990000 micros in USD gives $1.99 under a US locale.
         */
        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(getPriceCurrencyCode()));
            return format.format(getPriceAmountMicros() / 1e6);
        }

        public long getPriceAmountMicros() { return json.optLong("price_amount_micros"); }

        public String getPriceCurrencyCode() { return json.optString("price_currency_code"); }
    }

    /**
     * In the library this class does not extend PricingPhase; here it borrows PricingPhase's price
     * getters.
     */
    public static class OneTimePurchaseOfferDetails extends PricingPhase {
        OneTimePurchaseOfferDetails(JSONObject json) { super(json); }
    }

    public static class SubscriptionOfferDetails {
        private final JSONObject json;

        SubscriptionOfferDetails(JSONObject json) { this.json = json; }

        public String getOfferId() {
            String offerId = json.optString("offerId");
            return offerId.isEmpty() ? null : offerId;
        }

        /**
         * Play's offer tokens are opaque strings from the service. Here the token is basePlanId
         * and offerId joined by a colon, so base plan monthly with no offer gives "monthly:".
         */
        public String getOfferToken() { return json.optString("basePlanId") + ":" + json.optString("offerId"); }

        public PricingPhases getPricingPhases() { return new PricingPhases(json.optJSONArray("phases")); }
    }

    public static class PricingPhases {
        private final JSONArray phases;

        PricingPhases(JSONArray phases) { this.phases = phases; }

        public List<PricingPhase> getPricingPhaseList() { return list(phases, PricingPhase::new); }
    }
}
