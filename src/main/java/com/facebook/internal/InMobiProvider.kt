/*
 * Starts the InMobi SDK and creates the banner, interstitial, native and rewarded ads for this
 * network. Initialization takes the account id from the first unit-id element. It builds a consent
 * extras object that depends on whether a GDPR answer is stored, and passes both to the SDK. A
 * static helper sends the configured unified id to the SDK.
 */
package com.facebook.internal

import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import org.json.JSONObject

class InMobiProvider : BaseProvider() {
    override val sdkType = AdNetwork.InMobi

    override fun initialize(adInfo: AdInfo) {
        val accountId = adInfo.unitId().stringAt(0)
        val extras = JSONObject()
        // If a put throws, the remaining puts are skipped, but init below still runs with whatever
        // extras were set.
        runCatching {
            if (GdprConsent.isAvailable) {
                extras.put("partner_gdpr_consent_available", GdprConsent.consent())
            } else {
                // No answer is kept: no consent is claimed and no IAB consent string is sent.
                extras.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, false)
                extras.put("gdpr", "0")
            }
        }
        // The completion listener only logs, so an init error is not passed to callers.
        InMobiSdk.init(context(), accountId, extras, SdkInitializationListener { e ->
            log("init complete:error=$e")
        })
    }

    override fun createBannerAd(adInfo: AdInfo) = InMobiBannerAd(adInfo)

    override fun createInterstitialAd(adInfo: AdInfo) = InMobiInterstitialAd(adInfo)

    override fun createNativeAd(adInfo: AdInfo) = InMobiNativeAd(adInfo)

    override fun createRewardedAd(adInfo: AdInfo) = InMobiRewardedAd(adInfo)

    companion object {
        @JvmStatic
        fun setUnifiedId() {
            // Any failure while building or sending the unified id is swallowed.
            runCatching {
                InMobiSdk.setPublisherProvidedUnifiedId(JSONObject().apply {
                    put("uidapi.com", SdkConfig.unifiedId())
                })
            }
        }
    }
}
