// Stand-in for Play Billing Library's QueryProductDetailsParams: the products whose details are asked.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> productList;

    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }

    public QueryProductDetailsParams setProductList(List<Product> productList) {
        this.productList = productList;
        return this;
    }

    /**
     * Checks nothing, where Play Billing's build throws on an empty list or mixed product types.
     */
    public QueryProductDetailsParams build() { return this; }

    public static class Product {
        String productId;
        String productType;

        public static Product newBuilder() { return new Product(); }

        public Product setProductId(String productId) { this.productId = productId; return this; }

        public Product setProductType(String productType) { this.productType = productType; return this; }

        public Product build() { return this; }

        @Override
        public String toString() { return productId + "(" + productType + ")"; }
    }
}
