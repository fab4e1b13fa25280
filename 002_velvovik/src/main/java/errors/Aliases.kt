package errors

typealias AdError2 = ads.AdError
