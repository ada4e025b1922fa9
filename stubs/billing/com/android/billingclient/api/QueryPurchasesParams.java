// Stand-in for Play Billing Library's QueryPurchasesParams: the product type whose purchases are listed.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String productType;

    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }

    public QueryPurchasesParams setProductType(String productType) { this.productType = productType; return this; }

    public QueryPurchasesParams build() { return this; }
}
