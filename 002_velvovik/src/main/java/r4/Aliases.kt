package r4

typealias AdError2 = ads.AdError
typealias AdSourceNames = ads.AdNetwork
