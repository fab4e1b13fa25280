/*
 * Adds alternate names for the core types. For example, AdContent and MediationAdAdapter both mean
 * AdInfo, and three names mean ShowableAd.
 */
package com.velvovik.mediation.core

typealias AdContent = AdInfo
typealias MediationAdAdapter = AdInfo
typealias AdEventHandler = RequestTarget
typealias LoadableAd = BaseAd
typealias ScreenProvider = ShowableAd
typealias MediationAd = ShowableAd
typealias ScreenContent = ShowableAd
typealias StateContent = ScreenAd
typealias ViewContent = ViewProvider
typealias BidLoader = BidResultHandler
typealias LoadRequest = AdRequest
typealias ViewRequest = BannerRequest
typealias MediationAdBidRequest = BiddingRequest
typealias BidRequest = BidWinRequest
typealias MediationExtras = AdExtras
typealias BaseNetworkAdapter = MediationAdapter
