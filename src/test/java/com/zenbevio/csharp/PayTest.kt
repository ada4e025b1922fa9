/*
 * Robolectric tests that call the GooglePayBridge and GooglePay entry points as the game's scripts
 * would, and check the outcome mostly through captured standard output: the
 * SDKManager.<method>(...) messages, the backend's request log and analytics lines. Each test
 * begins with BackendServer running, GooglePay's static helper and server choice cleared, a new
 * GameActivity and the pay SDK and its listener set up. Results arrive later, so sent() polls the
 * main looper until the n-th message of a method has been printed and returns its argument. buy()
 * builds on sent() to load products, register a paid purchase with BillingClient and read the
 * completed purchase.
 */
package com.zenbevio.csharp

import android.content.Intent
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.framework.pay.GooglePay
import com.framework.pay.OnPayListener
import com.framework.pay.internal.Product
import com.google.vending.CachedProduct
import com.google.vending.CachedProductCodec
import com.google.vending.OrderManager
import com.google.vending.PayingCache
import com.google.vending.toErrorInfo
import com.google.vending.toOrderId
import com.plugin.analytics.SDKData
import java.nio.file.Files
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer
import testutil.Printed

@RunWith(RobolectricTestRunner::class)
class PayTest {
    /**
     * JUnit accepts a rule only on a public field or method, so the annotation targets the
     * property's getter.
     */
    @get:Rule val printed = Printed()
    private lateinit var activity: GameActivity
    /**
     * Trimmed like the server's answer for /product/config, which reads this same file, so the
     * config sent to the scripts can be compared with it as text.
     */
    private val shop = Files.readString(BackendServer.DATA.resolve("product_config.json")).trim()

    @Before fun start() {
        // Does nothing while the server is already running, and brings it back after a test that
        // called BackendServer.stop().
        BackendServer.start()
        // A fresh GooglePay for each test, as at a new start of the app.
        for ((name, value) in mapOf("billingHelper" to null, "cnServer" to false))
            // Both fields are static, since they are set on a null receiver, so without this reset
            // a test would inherit the helper and the cnServer switch left by the previous test.
            GooglePay::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        GooglePayBridge.initPaySdk(activity)
        GooglePayBridge.setPayLisenter()
        // Runs the work that initialisation posted to the main looper before the test body starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls at most 200 times, 20 ms apart (about 4 s of sleep), and runs pending main-looper
     * tasks first each time because callbacks land there; on timeout the failure message carries
     * everything printed so far.
     */
    private fun waitUntil(check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out; printed:\n" + printed.text())
    }

    /** The argument of the n-th message [method] sent to the scripts, once sent. */
    private fun sent(method: String, n: Int = 1): String {
        // Evaluated again on every poll because the captured text keeps growing. The dot stops at
        // a line break, so the greedy group takes everything up to the last ')' on the line:
        // SDKManager.onPurchaseComplete({...}) gives {...}.
        val args = { Regex("SDKManager\\.$method\\((.*)\\)").findAll(printed.text()).map { it.groupValues[1] }.toList() }
        // Counts from the start of the test, so n = 2 waits for a second message of the same
        // method even when the first has already arrived.
        waitUntil { args().size >= n }
        return args()[n - 1]
    }

    private fun buy(shopItemId: String, productId: String, n: Int = 1): JSONObject {
        // Products are loaded only on a test's first buy; a later buy passes n > 1 and relies on
        // the details already fetched. If products were loaded earlier in the test, this wait
        // returns at once on that earlier message.
        if (n == 1) GooglePayBridge.getShopMoneyLocal(shop).also { sent("onRequestProductsComplete") }
        // Without this call the purchase ends in onPurchaseCancel, as the first steps of
        // purchaseIsCancelledUnlessPaidThenItsOrderIsUploaded show.
        BillingClient.addPaidPurchase(productId)
        GooglePayBridge.purchaseProductWithIndentifier(shopItemId, false, "1", "", 0f, 0f)
        return JSONObject(sent("onPurchaseComplete", n))
    }

    @Test fun configComesFromBackendOrLastSaved() {
        GooglePayBridge.requestConfigData()
        assertEquals(shop, sent("onPurchaseConfigDataSucess"))
        assertEquals(shop, GooglePayBridge.getPayConfig())
        GooglePayBridge.useCnServer()
        GooglePayBridge.requestConfigData()
        sent("onPurchaseConfigDataSucess", 2)
        // After useCnServer() the request goes to the /debug path, as the backend's printed
        // request line shows.
        assertTrue(printed.text().contains("Backend: POST /debug/product/config"))
        BackendServer.stop()
        // With the backend down, the failure callback still carries the config saved by the
        // earlier successful requests.
        GooglePayBridge.requestConfigData()
        assertEquals(shop, sent("onPurchaseConfigDataFailed"))
    }

    @Test fun localMoneyComesFromPlay() {
        GooglePayBridge.getShopMoneyLocal("{bad")
        GooglePayBridge.getShopMoneyLocal(shop)
        val local = sent("onRequestProductsComplete")
        assertEquals(2, Regex("queryProductDetailsAsync").findAll(printed.text()).count()) // in-app and subs, none for "{bad"
        assertEquals(local, GooglePayBridge.getMoneyLocalData())
        assertTrue(local.contains("\"productId\":\"coins_100\",\"type\":\"inapp\""))
        assertTrue(local.contains("\"price_amount_micros\":5490000,\"price_currency_code\":\"EUR\",\"offer_price_list\":[{"))
        assertEquals(3, JSONArray(GooglePay.getGoogleLocalData()).length())
    }

    @Test fun purchaseIsCancelledUnlessPaidThenItsOrderIsUploaded() {
        GooglePayBridge.getShopMoneyLocal(shop)
        sent("onRequestProductsComplete")
        // No paid purchase has been registered, so this purchase is cancelled, yet the submit
        // event is still logged.
        GooglePayBridge.purchaseProductWithIndentifier("shop_coins_100", false, "1", "", 0f, 0f)
        sent("onPurchaseCancel")
        assertTrue(printed.text().contains("sdk_purchase_submit"))

        val coins = buy("shop_coins_100", "coins_100")
        assertEquals("shop_coins_100", JSONObject(coins.getString("developerPayload")).getString("shopItemId"))
        assertTrue(coins.getString("signature").isNotEmpty())
        sent("onOrderUploaded")
        assertTrue(BackendServer.orders().last().contains(coins.getString("orderId")))
        assertTrue(printed.text().contains("sdk_purchase_success"))
        // 0.99 is the price getLocalPrice(null) falls back to in
        // localPriceAndCurrencyFallBackToUsd, not the local 1.09. The count is 1 because the
        // cancelled purchase added nothing.
        assertTrue(printed.text().contains("ThinkingData: userSet {\"sdk_purchase_sum\":0.99,\"sdk_purchase_count\":1}"))

        BackendServer.stop()
        // n = 2 skips reloading products and reads the second onPurchaseComplete; its upload fails
        // because nothing is listening.
        val noAds = buy("shop_no_ads", "no_ads", 2)
        sent("onOrderUploadedFailed")
        BackendServer.start()
        OrderManager() // the next start sends only the order still pending
        sent("onOrderUploaded", 2)
        // The resent upload holds the order that failed and not the one already uploaded.
        assertTrue(BackendServer.orders().last().contains(noAds.getString("orderId")))
        assertFalse(BackendServer.orders().last().contains(coins.getString("orderId")))
    }

    @Test fun ownedPurchasesAreListedAndConsumed() {
        val coins = buy("shop_coins_100", "coins_100")
        GooglePayBridge.searchAllProduct()
        assertEquals(coins.getString("orderId"), JSONArray(sent("onSearchProductsComplete")).getJSONObject(0).getString("orderId"))
        // Once the purchase is completed it no longer appears among the owned purchases, so the
        // next search answers an empty array.
        GooglePayBridge.setPayProcessComplete(coins.toString(), false)
        GooglePayBridge.searchAllProduct()
        assertEquals("[]", sent("onSearchProductsComplete", 2))
        assertTrue(GooglePayBridge.supportSubs())
    }

    @Test fun otherPayCalls() {
        val coins = buy("shop_coins_100", "coins_100")
        assertTrue(GooglePay.inspect(coins.getLong("purchaseTime").toString()))
        assertFalse(GooglePay.inspect("1"))
        var own = ""
        GooglePay.setPayListener(object : OnPayListener() {
            override fun onRequestOwnProducts(data: String) { own = data }
        })
        GooglePay.requestOwnOrder(listOf(coins.getString("orderId"), "GPA.0"))
        waitUntil { own.isNotEmpty() }
        assertEquals(coins.getString("orderId"), JSONArray(own).getJSONObject(0).getString("orderId"))
        assertTrue(GooglePay.supportPurchase())
        // An empty product id starts no activity; a subscription id opens a Play subscriptions
        // link carrying that id and this package.
        GooglePay.skipGooglePlayDetail(activity, "")
        assertNull(shadowOf(activity).nextStartedActivity)
        GooglePay.skipGooglePlayDetail(activity, "vip_week")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.contains("subscriptions?sku=vip_week&package=com.zenbevio.csharp"))
    }

    @Test fun localPriceAndCurrencyFallBackToUsd() {
        GooglePayBridge.getShopMoneyLocal(shop)
        sent("onRequestProductsComplete")
        // Shadows the class's shop text; from here on, shop is the helper's shop manager.
        val shop = GooglePay.instance.getBillingHelper().shopManager
        val coins = shop.getProduct("shop_coins_100")!!
        val vip = shop.getProduct("shop_vip_week")!!
        // Local prices come from the Play product details loaded above; with null details, price
        // and currency fall back to 0.99 and USD for coins.
        assertEquals(1.09f, coins.getLocalPrice(shop.getProductDetails("coins_100")))
        assertEquals(5.49f, vip.getLocalPrice(shop.getProductDetails("vip_week"))) // base plan, not the trial
        assertEquals("EUR", vip.getLocalPriceCode(shop.getProductDetails("vip_week")))
        assertEquals(0.99f, coins.getLocalPrice(null))
        assertEquals("USD", coins.getLocalPriceCode(null))
    }

    @Test fun payingCacheDropsEntriesOfMoreThanSevenDays() {
        // The old entry is 7 days and 1 s old (604,801,000 ms), just past the limit, and the new
        // one is 6 days old. Constructing PayingCache drops the old entry both from memory and
        // from the saved text.
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        val entries = listOf("old" to now - 7 * day - 1000, "new" to now - 6 * day)
            .map { (id, time) -> CachedProductCodec.encode(CachedProduct(Product("n", "s_$id", id, "0", 1.0), time)) }
        SDKData.savePayingCache(JSONArray(entries).toString())
        val cache = PayingCache()
        assertNull(cache.getProduct("old"))
        assertEquals("s_new", cache.getProduct("new")!!.shopItemId)
        assertFalse(SDKData.readPayingCache().contains("old"))
    }

    @Test fun errorInfoAndOrderId() {
        // Builds a BillingResult with only a response code and maps it; OK gets the generic
        // message, and the mapped code keeps the given number.
        val info = { code: Int -> BillingResult.newBuilder().setResponseCode(code).build().toErrorInfo() }
        assertEquals("User pressed back or canceled a dialog", info(BillingClient.BillingResponseCode.USER_CANCELED).message)
        assertEquals("unknown error", info(BillingClient.BillingResponseCode.OK).message)
        assertEquals(7, info(7).code)
        // Hyphens are dropped, so the 36-character UUID gives its 32 hex digits; a 40-character id
        // is cut to its first 32.
        assertEquals("123e4567e89b12d3a456426614174000", "123e4567-e89b-12d3-a456-426614174000".toOrderId())
        assertEquals("a".repeat(32), "a".repeat(40).toOrderId())
    }
}
