/*
 * Holds the global debug flag; SdkConfig.settings returns the same object.
 */
package config

object SdkSettings {
    var debugMode = false
}

object SdkConfig {
    val settings: SdkSettings
        get() = SdkSettings
}
