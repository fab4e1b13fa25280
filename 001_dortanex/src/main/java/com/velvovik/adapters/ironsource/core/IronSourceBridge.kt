package com.velvovik.adapters.ironsource.core

import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

/**
 * The custom-network adapter that the ironSource SDK creates for a Core line of its waterfall.
 */
class IronSourceBridge {

    fun loadAd(data: AdData, listener: AdapterAdListener) {
        IronSourceAdapterRegistry.loadAd(data, this, listener)
    }
}
