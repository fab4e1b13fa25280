/*
 * Provides shared OkHttp helpers. Builders get a User-Agent and, if needed, a JSON body that is
 * gzip-compressed on request. They then run synchronously or asynchronously on the shared client,
 * with English and UTF-8 headers and the cache bypassed. Responses become text, and gzip bodies
 * are unpacked by hand. Debug mode adds request and timing logs.
 */
package com.velvovik.internal.http

import com.velvovik.internal.InternalLog
import com.velvovik.internal.LogFormat
import com.velvovik.internal.services.Services
import com.velvovik.mediation.MediationLogger
import com.velvovik.mediation.api.AdsLogger
import config.SdkSettings
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.CacheControl
import okhttp3.Callback
import okhttp3.Request

internal fun Request.Builder.applyUserAgent(): Request.Builder {
    val userAgent = Services.deviceInfo.userAgent
    if (userAgent != null) header("User-Agent", userAgent)
    return this
}

@Throws(IOException::class)
internal fun Response.readResponseBody(): String? {
    if (SdkSettings.debugMode) {
        val host = request.url.host
        // The elapsed time runs from sentRequestAtMillis to this call, before the body is read.
        val message = "Http response ${code} from $host [${System.currentTimeMillis() - sentRequestAtMillis} ms]"
        InternalLog.log(null, StringBuilder("Service: ").append(message).append(' '), 2, "CAS.AI")
    }

    // A response without a body gives null, not an empty string.
    val body = body ?: return null
    // The header value must be exactly "gzip"; any other value falls through to body.string().
    if (header("content-encoding") == "gzip") {
        var rawBytes = body.bytes()
        // Decompress only when the payload starts with the GZIP magic bytes
        if (rawBytes.size >= 2
            && rawBytes[0] == 0x1F.toByte()
            && rawBytes[1] == 0x8B.toByte()) {

            val outputStream = ByteArrayOutputStream();
            GZIPInputStream(rawBytes.inputStream()).use { input ->
                val buffer = ByteArray(1024);
                var len = 0;
                // read returns -1 at the end of the stream, which ends the loop; each pass copies
                // only the len bytes that were filled.
                while (input.read(buffer).also { len = it } > 0) {
                    outputStream.write(buffer, 0, len);
                }
            }
            rawBytes = outputStream.toByteArray();
        }
        // Bytes without the magic header are decoded as they are. The charset comes from
        // Content-Type and defaults to UTF-8.
        val charset = body.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
        return String(rawBytes, charset)
    }
    return body.string()
}

@Throws(IOException::class)
internal fun Request.Builder.executeSync(logger: MediationLogger): Response {
    header("Accept-Language", "en-US")
    header("Accept-Charset", "UTF-8")
    // FORCE_NETWORK makes OkHttp skip its cache, so every call reaches the server.
    cacheControl(CacheControl.FORCE_NETWORK)
    val request = build()
    if (AdsLogger.isDebug() && SdkSettings.debugMode) {
        InternalLog.log(
            null,
            StringBuilder().append(logger.logTag).append(": ").append("(D) Request: ${request.url}").append(' '),
            2,
            "CAS.AI"
        )
    }
    val httpClient = Services.httpClient
    return httpClient.newCall(request).execute()
}

internal fun Request.Builder.prepareRequest() {
}

internal fun Request.Builder.setJsonBody(body: String, compress: Boolean) {
    var bytes = body.toByteArray(Charsets.UTF_8);
    if (compress) {
        val logger = Services
        try {
            bytes = gzipCompress(bytes);

            header("Content-Encoding", "gzip");
        } catch (e: Throwable) {
            InternalLog.log(e, LogFormat.appendLogTag(logger, StringBuilder(), ": GZip body "), 6, "CAS.AI")
        }
    }

    header("Content-Type", "application/json; charset=utf-8")
    header("Accept", "application/json")
    // The media type is passed as null, so the Content-Type header set above describes the body.
    post(RequestBody.create(null, bytes))
}

/**
 * Uses the same header and cache setup as executeSync, but the call runs on OkHttp's dispatcher
 * and the outcome goes to callback.
 */
internal fun Request.Builder.enqueue(callback: Callback, logger: MediationLogger) {
    header("Accept-Language", "en-US")
    header("Accept-Charset", "UTF-8")
    cacheControl(CacheControl.FORCE_NETWORK)
    val request = build()
    if (AdsLogger.isDebug() && SdkSettings.debugMode) {
        InternalLog.log(
            null,
            StringBuilder().append(logger.logTag).append(": ").append("(D) Request: ${request.url}").append(' '),
            2,
            "CAS.AI"
        )
    }
    Services.httpClient.newCall(request).enqueue(callback)
}
