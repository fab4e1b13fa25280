/*
 * Gives MediationAgent, NetworkInfo and ConsentInfo more names; ConsentInfo gets two of them.
 */
package com.velvovik.mediation

typealias AdUnit = MediationAgent
typealias MediationInfo = NetworkInfo
typealias UserPrivacy = ConsentInfo
typealias MediationPrivacy = ConsentInfo
