package s4

typealias SdkSettings = config.SdkSettings
