package com.velvovik.adapters.mintegral

import ads.AdError

// Mintegral reports failures as text only, so the code is 0.
internal fun String?.asMediationError() = AdError(0, this)
