/*
 * Makes AdsConfig another name for SdkConfig.
 */
package config

typealias AdsConfig = SdkConfig
