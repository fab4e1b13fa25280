/*
 * Bids on PubMatic OpenWrap banner, interstitial and rewarded ads, and loads native ads. Each path
 * builds the SDK object, wraps it in a PubmaticBidLoader, attaches listeners and calls loadAd
 * before returning the loader, so results arrive later through the loader.
 */
package com.velvovik.adapters

import com.velvovik.adapters.pubmatic.PubMaticBannerAdListener
import com.velvovik.adapters.pubmatic.PubMaticRewardedAdListener
import com.velvovik.adapters.pubmatic.PubmaticBidLoader
import com.velvovik.adapters.pubmatic.PubmaticInterstitialListener
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.NativeRequest
import com.velvovik.sdk.AdFormat
import com.pubmatic.sdk.nativead.POBNativeAdLoader
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial
import com.pubmatic.sdk.rewardedad.POBRewardedAd

class PubMaticAdapter : MediationAdapter() {

    override fun supportBidding(): Int = 1063

    // OpenWrap needs no init call.
    override fun initAds(request: InitRequest) {
        request.onSuccess()
    }

    /**
     * The loader hears the bid and is returned as the bid handler; the format's listener hears the
     * ad once the win lets it load.
     */
    override fun fetchAdBid(request: AdRequest): AdHandler? {
        val context = request.context
        val unitId = request.unitId
        // Only these three formats are handled here; any other format falls back to the base
        // fetchAdBid.
        return when (request.format) {
            AdFormat.BANNER -> POBBannerView(context, unitId).run {
                // The loader is the bid event listener, and the banner listener wraps it, so both
                // bid and ad events reach one object. Both are set before loadAd so no event is
                // missed.
                PubmaticBidLoader(request, this).also {
                    setBidEventListener(it)
                    setListener(PubMaticBannerAdListener(it))
                    loadAd()
                }
            }
            AdFormat.INTERSTITIAL -> POBInterstitial(context, unitId).run {
                PubmaticBidLoader(request, this).also {
                    setBidEventListener(it)
                    setListener(PubmaticInterstitialListener(it))
                    loadAd()
                }
            }
            AdFormat.REWARDED -> POBRewardedAd(context, unitId).run {
                PubmaticBidLoader(request, this).also {
                    setBidEventListener(it)
                    setListener(PubMaticRewardedAdListener(it))
                    loadAd()
                }
            }
            else -> super.fetchAdBid(request)
        }
    }

    override fun loadAd(request: NativeRequest): AdHandler? {
        // A native load has no bid step. The loader is given null for the SDK ad object and is
        // attached as the native loader's listener.
        val loader = PubmaticBidLoader(request, null)
        POBNativeAdLoader(request.context, request.unitId).apply {
            setAdLoaderListener(loader)
            loadAd()
        }
        // The loader is returned before the load finishes, and the POBNativeAdLoader itself is not
        // kept here.
        return loader
    }
}
