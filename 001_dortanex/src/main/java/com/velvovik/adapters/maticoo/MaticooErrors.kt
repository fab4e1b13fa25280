package com.velvovik.adapters.maticoo

import ads.AdError
import com.maticoo.sdk.utils.error.InternalError

/**
 * Maps a Maticoo error to a mediation error: code 0 with the SDK message.
 */
internal object MaticooErrors {

    fun toAdError(error: InternalError): AdError = AdError(0, error.message)
}
