/*
 * Exposes a static facade over one shared BillingHelper for Google Play purchases: the host app
 * calls initPaySDK once, then every other entry point reaches the helper through
 * instance.getBillingHelper(). That getter throws a RuntimeException until initPaySDK has run, so
 * initialization must come first. State lives in the companion object: the helper, the application
 * context, the cnServer flag and one DelegatingPayListener whose delegate the app sets. Most
 * methods forward directly; a few first reject null or empty strings.
 */
package com.framework.pay

import android.app.Activity
import android.content.Context
import com.framework.pay.internal.Product
import com.google.vending.BillingHelper
import com.google.vending.DelegatingPayListener

class GooglePay private constructor(){

    companion object{
        /**
         * One shared object for the whole process; internal code reaches it through
         * getListenerManager().
         */
        internal val listenerManager = DelegatingPayListener()
        @JvmField
        val instance = GooglePay()
        /**
         * Stays null until initPaySDK, which is why the instance getters below throw instead of
         * returning null.
         */
        private var billingHelper: BillingHelper? = null
        private var appContext: Context? = null
        private var cnServer = false

        /**
         * 在进行任何支付sdk操作之前都需要先初始化Google支付sdk
         */
        @JvmStatic
        fun initPaySDK(context: Context){
            // A second call is a no-op, so the first context and helper are kept.
            if (billingHelper != null) return
            // Only the application context is stored, so the passed Activity or Service is not
            // retained.
            appContext = context.applicationContext
            billingHelper = BillingHelper()
        }

        /**
         * 设置支付回调监听
         */
        @JvmStatic
        fun setPayListener(listener: OnPayListener){
            // Assigning replaces any earlier delegate, so only the latest listener is called.
            listenerManager.delegate = listener
        }

        @JvmStatic
        fun requestServerData() {
            instance.getBillingHelper().shopManager.fetchServerConfig()
        }

        @JvmStatic
        fun getServerData(): String {
            return instance.getBillingHelper().shopManager.serverConfig
        }

        /**
         * 请求谷歌商品列表
         * @param list         sku
         * @param groupIndex   sku对应的分组
         */
        @JvmStatic
        fun requestGoogleProducts(list: List<Product>, groupIndex: String) {
            instance.getBillingHelper().requestProductDetails(list, groupIndex)
        }

        /**
         * 拉起当前sku的谷歌支付界面
         * @param activity   上下文
         * @param shopItemId 商品sku
         * @param scene      场景
         */
        @JvmStatic
        fun payForProductWithId(activity: Activity, shopItemId: String?, scene: String?) {
            instance.getBillingHelper().purchaseProduct(activity, shopItemId, scene)
        }

        @JvmStatic
        fun skipGooglePlayDetail(activity: Activity, shopItemId: String?) {
            // A null or empty id returns without reaching the helper.
            if (shopItemId.isNullOrEmpty()) return
            instance.getBillingHelper().skipGooglePlayDetail(activity, shopItemId)
        }

        /**
         * 主动向谷歌查询已购买的商品
         */
        @JvmStatic
        fun queryOwnedProducts() {
            instance.getBillingHelper().queryOwnedProducts()
        }

        /**
         * 消耗订单
         */
        @JvmStatic
        fun consumePurchase(purchaseJson: String?) {
            if (purchaseJson.isNullOrEmpty()) return
            instance.getBillingHelper().consumePurchase(purchaseJson)
        }

        @JvmStatic
        fun inspect(purchaseTime: String?): Boolean {
            // A null or empty time counts as not contained and returns false without a lookup.
            if (purchaseTime.isNullOrEmpty()) return false
            return instance.getBillingHelper().orderChecker.containsOrder(purchaseTime)
        }

        /**
         * 根据订单号请求订单
         */
        @JvmStatic
        fun requestOwnOrder(orderIds: List<String>) {
            instance.getBillingHelper().requestOwnOrders(orderIds)
        }

        /**
         * 设备是否支持购买
         */
        @JvmStatic
        fun supportPurchase(): Boolean {
            return instance.getBillingHelper().isPurchaseSupported()
        }

        /**
         * 设备是否支持订阅
         */
        @JvmStatic
        fun supportSubs(): Boolean {
            return instance.getBillingHelper().isSubsSupported()
        }


        @JvmStatic
        fun getGoogleLocalData(): String {
            return instance.getBillingHelper().shopManager.serializeProductDetails()
        }

        @JvmStatic
        fun useCnServer(){
            // One-way switch: nothing here sets it back to false.
            cnServer = true
        }
    }

    fun isCnServer(): Boolean = cnServer

    fun getAppContext(): Context {
        // Throws when initPaySDK has not stored a context yet.
        return appContext ?: throw RuntimeException("Call initPaySDK before use")
    }

    fun getBillingHelper(): BillingHelper {
        return billingHelper ?: throw RuntimeException("Call initPaySDK before use")
    }

    internal fun getListenerManager(): DelegatingPayListener {
        return Companion.listenerManager
    }
}
