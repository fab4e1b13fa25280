package ads

typealias AdError2 = AdError
typealias AdSize2 = AdSize
