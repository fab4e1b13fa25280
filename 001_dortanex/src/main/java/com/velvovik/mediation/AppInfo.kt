/*
 * Read-only description of the host app: key, identifiers, name and version.
 */
package com.velvovik.mediation

interface AppInfo {

    val appKey: String

    val bundleId: String

    val packageId: String

    val appName: String

    val appVersionName: String

    val versionCode: Int
}
