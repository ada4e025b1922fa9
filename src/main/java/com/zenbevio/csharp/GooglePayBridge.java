/*
 * Connects game-side calls to the GooglePay payment class and turns GooglePay's callbacks into
 * named events passed to JSHelper. Requests go straight into GooglePay, and their results come
 * back later on the listener that setPayLisenter registers. In this class that listener is the
 * only place where JSHelper is called or where the shared static state changes. serverConfig
 * caches the server config text and localMoneyStr caches the product query result, so getPayConfig
 * and getMoneyLocalData return an empty string until the matching callback has run.
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;
import com.framework.pay.internal.Product;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayBridge {
    public static int payListenerFuncId = -1;
    public static String resultData = "";
    /**
     * Holds the text form of the last onRequestProducts result for getMoneyLocalData; stays empty
     * until that callback runs.
     */
    public static String localMoneyStr = "";
    /**
     * Set only by onSeverConfigDataSuccess; getPayConfig returns it, so it stays empty until
     * config has loaded once.
     */
    public static String serverConfig = "";
    public static void initPaySdk(Activity context){
        GooglePay.initPaySDK(context);
    }
    public static String getPayConfig() {
        return serverConfig;
    }
    public static void requestConfigData() {
        // In this class the response is handled by the listener's onSeverConfigDataSuccess or
        // onSeverConfigDataFailed.
        GooglePay.requestServerData();
    }
    public static void useCnServer() {
        GooglePay.useCnServer();
    }
    public static void purchaseProductWithIndentifier(String productId, boolean subs, String customGroupIndex, String extraData, float usd_price, float product_price) {
        try {
            GooglePay.payForProductWithId(GameActivity.app, productId, customGroupIndex);
        } catch (Exception e) {

        }
    }
    public static void searchAllProduct()
    {
        // The owned-products query runs on a new background thread, so the calling thread does not
        // wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GooglePay.queryOwnedProducts();
            }
        }).start();
    }

    public static void setPayLisenter() {
        Log.i("SDKPay", "setPayLisenter");
        // Each callback forwards a fixed event name, plus the payload where there is one, to
        // JSHelper. Only the config-success and product callbacks also write static fields.
        GooglePay.setPayListener(new OnPayListener() {
            public void onPayCancel() {
                JSHelper.callSDKMethod("onPurchaseCancel", "");
            }
            public void  onSeverConfigDataFailed(String config, String error_msg){
                JSHelper.callSDKMethod("onPurchaseConfigDataFailed", config);
            }
            public void  onSeverConfigDataSuccess(String config){
                // The config is cached before it is forwarded, so getPayConfig returns the same
                // text that the event carried.
                serverConfig = config;
                JSHelper.callSDKMethod("onPurchaseConfigDataSucess", serverConfig);
            }
            @Override
            public void onPaySuccess(int code, String result) {
                Log.i("SDKPay", "onPaySuccess result: " + result);
                // Purchase success and owned-products results go through callSDKMethodWithObject;
                // the other events use callSDKMethod.
                JSHelper.callSDKMethodWithObject("onPurchaseComplete", result);
            }

            @Override
            public void onPayFailed(int code, String result) {
                Log.i("SDKPay", "onPaySuccess result: " + result);
                JSHelper.callSDKMethod("onPurchaseFail", result);
            }
            public void onRequestProducts(ArrayList requestResult) {
                // ArrayList.toString gives bracketed, comma-separated text, e.g. "[a, b]". That
                // text is both cached and forwarded.
                String result = requestResult.toString();
                Log.i("SDKPay", "onRequestProducts result: " + result);
                localMoneyStr = result;
                JSHelper.callSDKMethod("onRequestProductsComplete", result);
            }
            public void onOrderUploaded() {
                JSHelper.callSDKMethod("onOrderUploaded", "");
            }
            public void onOrderUploadedFailed() {
                JSHelper.callSDKMethod("onOrderUploadedFailed", "");
            }
            public void onQueryOwnedProducts(ArrayList<String> requestResult) {
                String result = requestResult.toString();
                Log.i("SDKPay", "onQueryOwnedProducts result: " + result);
                JSHelper.callSDKMethodWithObject("onSearchProductsComplete", result);
            }
        });
    }

    /**
     * Parses a request such as
     * {"groupIndex":"g1","productList":[{"name":"n","shopItemId":"s","productId":"p","consumable":"c","price_usd":0.99}]}.
     * It builds one Product per entry, in order, and then calls requestGoogleProducts(products,
     * "g1"). If any required key is missing, a JSONException is thrown, its stack trace is
     * printed, and nothing is requested.
     */
    public static void getShopMoneyLocal(String request) {
        try {
            Log.i("SDKPay", "getShopMoneyLocal requestData: " + request);
            List<Product> products = new LinkedList<>();
            JSONObject requestJson = new JSONObject(request);
            String groupIndex = requestJson.getString("groupIndex");
            if (groupIndex == null) groupIndex = "local";
            JSONArray productList = requestJson.getJSONArray("productList");
            if (null != productList) {
                for (int i = 0; i < productList.length(); i++) {
                    JSONObject productJson = productList.getJSONObject(i);
                    Product product = new Product(productJson.getString("name"), productJson.getString("shopItemId"),  productJson.getString("productId"), productJson.getString("consumable"),productJson.getDouble("price_usd"));
                    products.add(product);
                }
            }
            // Reached only when every entry has parsed, so one bad entry cancels the whole
            // request.
            GooglePay.requestGoogleProducts(products, groupIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getMoneyLocalData() {
        return localMoneyStr;
    }

    public static void setPayProcessComplete(String reciept, boolean isSub){
        // The receipt string is passed unchanged to consumePurchase.
        GooglePay.consumePurchase(reciept);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public static void destroy() { }
    public static boolean supportSubs(){
        return GooglePay.supportSubs();
    }
}
