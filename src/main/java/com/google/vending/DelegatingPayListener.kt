/*
 * Forwards each overridden OnPayListener callback, arguments unchanged, to a replaceable delegate,
 * so callers can register this one fixed listener and attach, swap or clear the real receiver
 * later through the delegate property. While delegate is null, each callback is silently dropped
 * rather than queued, so events that arrive before a delegate is set are lost.
 */
package com.google.vending

import com.framework.pay.OnPayListener

internal class DelegatingPayListener() : OnPayListener() {
    /**
     * Read on every callback, so a new assignment takes effect from the next event.
     */
    var delegate: OnPayListener? = null
    override fun onSeverConfigDataSuccess(data: String) {
        delegate?.onSeverConfigDataSuccess(data)
    }

    override fun onSeverConfigDataFailed(data: String, error: String?) {
        delegate?.onSeverConfigDataFailed(data, error)
    }

    override fun onRequestProducts(list: ArrayList<String>) {
        delegate?.onRequestProducts(list)
    }

    override fun onQueryOwnedProducts(list: ArrayList<String>) {
        delegate?.onQueryOwnedProducts(list)
    }

    override fun onRequestOwnProducts(data: String) {
        delegate?.onRequestOwnProducts(data)
    }

    override fun onRequestOwnProductsFailed(code: Int, msg: String?) {
        delegate?.onRequestOwnProductsFailed(code, msg)
    }

    override fun onPaySuccess(code: Int, purchaseData: String) {
        delegate?.onPaySuccess(code, purchaseData)
    }

    override fun onPayCancel() {
        delegate?.onPayCancel()
    }

    override fun onPayFailed(code: Int, error: String) {
        delegate?.onPayFailed(code, error)
    }

    override fun onOrderUploaded() {
        delegate?.onOrderUploaded()
    }

    override fun onOrderUploadedFailed() {
        delegate?.onOrderUploadedFailed()
    }

}
