/*
 * Builds one ad object per usable unit, grouped by kind in configuration order, and keeps each one
 * loading through a single shared listener. init must come first: it stores the SDKConfig, creates
 * the two hidden overlay containers and posts the network start to the main looper. Each show call
 * reports the need-show event, takes the first ready ad of its kind and shows it, placing banner
 * and in-game views in their own container. The consent calls pass straight to GdprConsent.
 */
package com.plugin.sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.internal.AdEventReporter
import com.facebook.internal.AdHelper
import com.facebook.internal.AdInfo
import com.facebook.internal.AdKind
import com.facebook.internal.AdMobProvider
import com.facebook.internal.AdNetwork
import com.facebook.internal.BaseAd
import com.facebook.internal.BaseBannerAd
import com.facebook.internal.BaseProvider
import com.facebook.internal.BidMachineProvider
import com.facebook.internal.GdprConsent
import com.facebook.internal.InMobiProvider
import com.facebook.internal.PubMaticProvider
import com.facebook.internal.SdkConfig
import com.facebook.internal.TopOnProvider
import com.plugins.lib.base.kotlin.runOnUiThread
import org.json.JSONObject

/**
 * Runs the ads from the ad configuration (assets/ad_config.json): "networks" maps each network to
 * its init ids, "units" each kind's typeName to its units ({network, id, floor}), "settings" holds
 * the SdkConfig values. Each unit loads at init and again after its ad closes or fails; a show
 * takes the first ready unit of the kind.
 */
object AdController {
    /**
     * Delay before a failed unit loads again; a unit that keeps failing is retried every 30 s,
     * each retry posted to the main looper.
     */
    private const val RETRY_MILLIS = 30_000L

    var config: SDKConfig? = null
        private set
    /**
     * Per kind, the ads in the order their units appear in the configuration; with units [A, B]
     * both ready, A is the one shown.
     */
    private val ads = mutableMapOf<AdKind, MutableList<BaseAd>>()
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var bannerContainer: FrameLayout
    private lateinit var inGameContainer: FrameLayout

    /**
     * Shared by every ad: a close reloads the same unit at once, and a failure schedules its next
     * load RETRY_MILLIS later.
     */
    private val reloader = object : BaseAd.Listener {
        override fun onFailed(ad: BaseAd) {
            handler.postDelayed({ ad.load() }, RETRY_MILLIS)
        }

        override fun onClosed(ad: BaseAd) = ad.load()
    }

    private fun provider(network: AdNetwork): BaseProvider? = when (network) {
        AdNetwork.TopOn -> TopOnProvider()
        AdNetwork.AdMob -> AdMobProvider()
        AdNetwork.BidMachine -> BidMachineProvider()
        AdNetwork.InMobi -> InMobiProvider()
        AdNetwork.PubMatic -> PubMaticProvider()
    }

    /** [json]: the ad configuration, by default the asset's. */
    @JvmStatic
    @JvmOverloads
    fun init(activity: Activity, config: SDKConfig, json: JSONObject = JSONObject(activity.assets.open("ad_config.json").bufferedReader().use { it.readText() })) {
        this.config = config
        AdHelper.activity = activity
        // The containers are made here, synchronously, so show and hide calls right after init
        // find them; ads appear only after startNetworks has run.
        bannerContainer = container(activity, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        inGameContainer = container(activity, Gravity.CENTER)
        // The networks start once the game's calls of this frame (start, useCNServer) are made, so
        // the choices they make on the builder (adaptive banner, test mode) apply from the first load.
        handler.post { startNetworks(json) }
    }

    private fun startNetworks(json: JSONObject) {
        // Settings go in before any provider starts or any ad is created; a missing "settings"
        // object is passed on as null.
        SdkConfig.load(json.optJSONObject("settings"))

        val providers = mutableMapOf<AdNetwork, BaseProvider>()
        val networks = json.getJSONObject("networks")
        for (name in networks.keys()) {
            // Names must match AdNetwork's entries exactly, since valueOf throws for any other and
            // ends the setup; each provider is keyed by its own sdkType.
            val provider = provider(AdNetwork.valueOf(name)) ?: continue
            provider.initialize(AdInfo(provider.sdkType, networks.getString(name)))
            providers[provider.sdkType] = provider
        }
        // Clearing first means a repeated start replaces the lists instead of adding duplicate
        // units.
        ads.clear()
        val units = json.getJSONObject("units")
        for (kind in AdKind.entries) {
            // A kind with no array under its typeName gets no ads, so its ready checks stay false.
            val list = units.optJSONArray(kind.typeName) ?: continue
            for (i in 0 until list.length()) {
                val unit = list.getJSONObject(i)
                val network = AdNetwork.valueOf(unit.getString("network"))
                // Units of a network absent from "networks" are skipped; a unit with no "floor"
                // gets 0.0.
                val provider = providers[network] ?: continue
                val info = AdInfo(network, unit.getString("id"), unit.optDouble("floor", 0.0), kind)
                val ad = when (kind) {
                    AdKind.Banner -> provider.createBannerAd(info)
                    AdKind.Interstitial -> provider.createInterstitialAd(info)
                    AdKind.RewardVideo -> provider.createRewardedAd(info)
                    AdKind.Native -> provider.createNativeAd(info)
                } ?: continue
                ad.stateListener = reloader
                ads.getOrPut(kind) { mutableListOf() }.add(ad)
                ad.load()
            }
        }
    }

    private fun container(activity: Activity, gravity: Int) = FrameLayout(activity).also {
        it.visibility = View.GONE
        activity.addContentView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
    }

    private fun ready(kind: AdKind) = ads[kind]?.firstOrNull { it.isAdReady() }

    /** The game wants to show an ad of the kind (tf_needShow); the first ready one, if any. */
    private fun readyToShow(kind: AdKind, scene: String?): BaseAd? {
        // Reported before the readiness check, so the event is sent even when no ad can be shown;
        // a null scene is reported as empty text.
        AdEventReporter.reportNeedShow(kind, scene.orEmpty())
        return ready(kind)
    }

    private fun showIn(container: FrameLayout, ad: BaseBannerAd, vararg args: Any?) {
        runOnUiThread {
            // The ad shows first, then the container is emptied so that at most one ad view sits
            // in it, and its holder is attached and made visible.
            ad.show(*args)
            container.removeAllViews()
            ad.release(ad.holder)
            container.addView(ad.holder)
            container.visibility = View.VISIBLE
        }
    }

    @JvmStatic
    fun isInterstitialReady() = ready(AdKind.Interstitial) != null

    @JvmStatic
    fun isRewardVideoReady() = ready(AdKind.RewardVideo) != null

    @JvmStatic
    fun isBannerReady() = ready(AdKind.Banner) != null

    @JvmStatic
    fun isInGameAdsReady() = ready(AdKind.Native) != null

    @JvmStatic
    fun showInterstitial(scene: String?) = runOnUiThread {
        readyToShow(AdKind.Interstitial, scene)?.show(scene)
    }

    @JvmStatic
    fun showRewardVideo(scene: String?) = runOnUiThread {
        val ad = readyToShow(AdKind.RewardVideo, scene)
        // With no ready video the game's listener hears rewardVideoFailed at once, whereas an
        // interstitial with none ready does nothing.
        if (ad == null) config?.rewardedAdListener?.rewardVideoFailed() else ad.show(scene)
    }

    @JvmStatic
    fun showBanner(scene: String?) {
        (readyToShow(AdKind.Banner, scene) as? BaseBannerAd)?.let { showIn(bannerContainer, it, scene) }
    }

    @JvmStatic
    fun hideBanner() {
        // Only the container is hidden; the ad view stays inside it until the next show replaces
        // it.
        runOnUiThread { bannerContainer.visibility = View.GONE }
    }

    @JvmStatic
    fun showInGameAds(channelId: String?, uuid: String?) {
        (readyToShow(AdKind.Native, channelId) as? BaseBannerAd)?.let { showIn(inGameContainer, it, channelId, uuid) }
    }

    @JvmStatic
    fun hideInGameAds() {
        runOnUiThread { inGameContainer.visibility = View.GONE }
    }

    @JvmStatic
    fun setPersonalizedAds(personalized: Boolean) = GdprConsent.setConsent(personalized)

    @JvmStatic
    fun isShowForm() = !GdprConsent.isAvailable

    @JvmStatic
    fun resetForm() = GdprConsent.reset()

    @JvmStatic
    fun showForm() = GdprConsent.showForm(AdHelper.activity)
}
