package com.velvovik.internal.mediation

typealias NetworkRegistry = AdSource
typealias MediationManager = com.velvovik.internal.main.MediationManager
