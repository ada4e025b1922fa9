package com.facebook.internal

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.plugin.sdk.AdController
import com.plugins.lib.base.kotlin.runOnUiThread

/**
 * One ad unit. AdController calls load(), and show(scene, ...) to show it once isAdReady().
 * A preloadable ad fetches its ad in loadAd() and is refreshed once its bid is in (setBidPrice);
 * other ads load in refresh(), which by default completes the load at once. The adapter tells what
 * its network answers through the notify members: the base reports the events (AdEventReporter),
 * the reward video's outcome (the RewardedVideoListener), and hands failures and closes to
 * its stateListener (AdController), which loads again.
 */
abstract class BaseAd(private val data: AdInfo) {
    interface Listener {
        fun onFailed(ad: BaseAd)

        fun onClosed(ad: BaseAd)
    }

    var stateListener: Listener? = null
    private var loading = false
    private var loaded = false
    private var showing = false
    private var rewarded = false
    private var scene = ""
    private var network = ""
    private var creativeId: String? = null
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutCheck = Runnable {
        if (loading) {
            reportLoad("timeout")
            notifyFailed()
        }
    }

    open val isPreloadable = false

    private val typeName get() = data.kind?.typeName.orEmpty()

    private val channel get() = data.network.name.lowercase()

    fun adInfo() = data

    fun context(): Context = AdHelper.activity.applicationContext

    fun activity(): Activity = AdHelper.activity

    fun log(msg: String) = AdLogger.d(msg = "${data.network} $typeName ${data.unitId()}: $msg")

    fun reportLoad(msg: String = "") = log("load ${msg.ifEmpty { "ok" }}")

    fun reportBid(msg: String = "") = log("bid ${msg.ifEmpty { "ok" }}")

    /** Starts a load unless one runs or the ad is ready; it fails if no answer comes in time. */
    fun load() {
        if (loading || isAdReady()) return
        loading = true
        // A new load's price and network are its own.
        data.setEcpm(null)
        network = ""
        handler.removeCallbacks(timeoutCheck)
        handler.postDelayed(timeoutCheck, getRequestTimeout())
        runOnUiThread { startLoad() }
    }

    open fun startLoad() = if (isPreloadable) requestLoad() else refresh()

    fun requestLoad() = loadAd()

    open fun loadAd() {}

    open fun refresh() = completeLoad()

    fun completeLoad() = notifyLoaded()

    open fun isAdReady() = loaded

    open fun getRequestTimeout() = 30_000L

    open fun onBidResult(won: Boolean, price: Double? = null, winner: String? = null) {}

    open fun onPause() {}

    open fun onResume() {}

    open fun onDestroy() {}

    /** The bid of a load (-1.0: price unknown); a preloadable ad's bid being in, it is refreshed. */
    fun setBidPrice(price: Double) {
        data.setPrice(price)
        if (isPreloadable && loading) refresh()
    }

    fun notifyBidFailed() = data.setPrice(-1.0)

    /** The network that filled the ad (within a mediation). */
    fun setNetwork(network: String) {
        this.network = network
    }

    fun setCreativeId(creativeId: String?) {
        this.creativeId = creativeId
    }

    fun notifyLoaded() {
        if (loaded) return
        loading = false
        loaded = true
        handler.removeCallbacks(timeoutCheck)
    }

    /** The load failed, or the ad can no longer show: a show under way ends as failed. */
    fun notifyFailed() {
        loading = false
        loaded = false
        handler.removeCallbacks(timeoutCheck)
        endShow(false)
        stateListener?.onFailed(this)
    }

    open fun onLoadSucceeded() = notifyLoaded()

    open fun onLoadFailed() = notifyFailed()

    /** Shows the ad; args[0] is the scene. Adapters show it after calling super. */
    open fun show(vararg args: Any?) {
        scene = args.firstOrNull()?.toString().orEmpty()
        // A full-screen ad is used up by its show; a banner's view stays ready to be shown again.
        if (this !is BaseBannerAd) loaded = false
        showing = true
        rewarded = false
        AdEventReporter.reportShowAd(typeName, channel, data.unitId(), scene, data.revenue(), network)
    }

    fun notifyImpression() {
        val price = data.revenue()
        AdEventReporter.reportImpression(typeName, typeName, channel, data.unitId(), scene, price, network, creativeId, "")
        AdEventReporter.reportImpressionRecords(price)
        AdEventReporter.reportLtv(price)
        AdEventReporter.reportFirebaseImpression(price)
        AdEventReporter.reportEcpm(price)
    }

    fun notifyClicked() = AdEventReporter.reportClick(typeName, typeName, channel, data.unitId(), scene, data.revenue(), network)

    fun notifyRewarded() {
        rewarded = true
        AdEventReporter.reportRewardAd(typeName, channel, data.unitId(), scene, data.revenue(), network)
    }

    fun notifyClosed() {
        loaded = false
        endShow(rewarded)
        stateListener?.onClosed(this)
    }

    fun onShowFailed() = endShow(false)

    /** A reward video's show ends: completed once rewarded and closed, else failed. */
    private fun endShow(completed: Boolean) {
        if (!showing) return
        showing = false
        if (data.kind != AdKind.RewardVideo) return
        val rewardedListener = AdController.config?.rewardedAdListener
        if (completed) rewardedListener?.rewardVideoCompleted() else rewardedListener?.rewardVideoFailed()
    }
}
