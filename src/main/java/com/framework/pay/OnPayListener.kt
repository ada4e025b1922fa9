/*
 * Receives the pay SDK's results for server config, product and owned-product queries, purchases
 * and order uploads; every method is an empty default, so a subclass overrides only the ones it
 * needs.
 */
package com.framework.pay

/** Callbacks of the pay SDK, no-ops unless overridden; the lists carry JSON texts. */
abstract class OnPayListener {
    open fun onSeverConfigDataSuccess(data: String) {}
    open fun onSeverConfigDataFailed(data: String, error: String?) {}
    open fun onRequestProducts(list: ArrayList<String>) {}
    open fun onQueryOwnedProducts(list: ArrayList<String>) {}
    open fun onRequestOwnProducts(data: String) {}
    open fun onRequestOwnProductsFailed(code: Int, msg: String?) {}
    open fun onPaySuccess(code: Int, purchaseData: String) {}
    open fun onPayCancel() {}
    open fun onPayFailed(code: Int, error: String) {}
    open fun onOrderUploaded() {}
    open fun onOrderUploadedFailed() {}
}
