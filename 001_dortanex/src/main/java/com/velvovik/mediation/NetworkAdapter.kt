package com.velvovik.mediation

import ads.AdSize2
import com.velvovik.internal.main.SdkNetworkInfo
import com.velvovik.internal.mediation.MediationNetwork
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.MediationAdapter
import kotlin.reflect.KClass

@Suppress("unused")
abstract class NetworkAdapter : MediationAdapter() {

    override fun getActivityClass(): Class<*> {
        // The default reports the adapter's own class; subclasses override getActivityType instead
        // of this method.
        return getActivityType().java
    }

    open fun getActivityType(): KClass<out Any> {
        return this::class
    }

    override fun getSDKVersion(): String {
        return getSdkVersionRaw()
    }

    open fun getSdkVersionRaw(): String {
        return ""
    }

    open fun getCustomVersion(): String? {
        return null
    }

    override fun getMinSDKVersion(): String? {
        // An empty raw value is reported as null, so subclasses only need to override
        // getMinVersionRaw.
        return getMinVersionRaw().takeIf { it.isNotEmpty() }
    }

    open fun getMinVersionRaw(): String {
        return ""
    }

    open fun onPrepare() {
    }

    override fun initAds(request: InitRequest) {
        // The default reports success at once; adapters with asynchronous setup override this and
        // call notifyInitSuccess when ready.
        notifyInitSuccess()
    }

    open fun applyPrivacy(privacy: PrivacyInfo) {
    }

    open fun createBidding(sourceId: Int, info: NetworkInfo, size: AdSize2?): BiddingUnit? {
        return null
    }

    open fun onRequest(info: NetworkInfo) {
    }

    open fun createAgent(info: NetworkInfo): AdAgent {
        // The default throws, so adapters must override this for each ad format they serve.
        throw NotImplementedError()
    }

    open fun createFullscreenAgent(info: NetworkInfo): AdAgent {
        throw NotImplementedError()
    }

    open fun createNativeAgent(info: NetworkInfo, size: AdSize2): NativeAdAgent {
        throw NotImplementedError()
    }

    open fun onNetworkEvent(network: String, event: Int, info: NetworkInfo) {
    }

    open fun notifyInitSuccess() {
        getInitRequest().onSuccess()
    }

    override fun migrateToMediation(sourceId: Int) {
        super.migrateToMediation(sourceId)
        // Runs after the base migration and passes event 0 with the network name resolved from
        // sourceId.
        onNetworkEvent(MediationNetwork.fromSourceId(sourceId).getNetworkName(), 0, SdkNetworkInfo)
    }

    override fun supportBidding(): Int {
        return 1063
    }

    override fun onUserPrivacyChanged(privacy: ConsentInfo) {
        // Throws ClassCastException if the consent object is not also a PrivacyInfo.
        applyPrivacy(privacy as PrivacyInfo)
    }
}
