package com.velvovik.internal.http

import com.velvovik.internal.InternalLog
import com.velvovik.internal.LogFormat
import com.velvovik.internal.services.Services
import com.velvovik.mediation.MediationLogger
import com.velvovik.mediation.api.AdsLogger
import s4.SdkSettings
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import vg.a0_2
import vg.b0_2
import vg.d_2
import vg.f_2
import vg.z_2

internal fun z_2.a_2.applyUserAgent(): z_2.a_2 {
    val userAgent = Services.deviceInfo.userAgent
    if (userAgent != null) f("User-Agent", userAgent)
    return this
}

@Throws(IOException::class)
internal fun b0_2.readResponseBody(): String? {
    if (SdkSettings.debugMode) {
        val url = Y().l().h()
        val message = "Http response ${q()} from $url [${System.currentTimeMillis() - Z()} ms]"
        InternalLog.log(null, StringBuilder("Service: ").append(message).append(' '), 2, "CAS.AI")
    }

    val body = d() ?: return null
    // A gzip header alone does not force decompression. Bytes without the magic prefix are decoded
    // as they are.
    if (t("content-encoding") == "gzip") {
        var rawBytes = body.bytes()
        // Decompress only when the payload starts with the GZIP magic bytes
        if (rawBytes.size >= 2
            && rawBytes[0] == 0x1F.toByte()
            && rawBytes[1] == 0x8B.toByte()) {

            val outputStream = ByteArrayOutputStream();
            GZIPInputStream(rawBytes.inputStream()).use { input ->
                val buffer = ByteArray(1024);
                var len = 0;
                // The loop stops when read() returns -1 at the end of the stream.
                while (input.read(buffer).also { len = it } > 0) {
                    outputStream.write(buffer, 0, len);
                }
            }
            rawBytes = outputStream.toByteArray();
        }
        // Falls back to UTF-8 when the content type is missing or names no charset.
        val charset = body.contentType()?.c(Charsets.UTF_8) ?: Charsets.UTF_8
        return String(rawBytes, charset)
    }
    return body.string()
}

@Throws(IOException::class)
internal fun z_2.a_2.executeSync(logger: MediationLogger): b0_2 {
    // Uses the same headers as enqueue(), so sync and async requests match.
    f("Accept-Language", "en-US")
    f("Accept-Charset", "UTF-8")
    c(d_2.o)
    val request = b()
    if (AdsLogger.instance.isEnabled() && SdkSettings.debugMode) {
        InternalLog.log(
            null,
            StringBuilder().append(logger.logTag).append(": ").append("(D) Request: ${request.l()}").append(' '),
            2,
            "CAS.AI"
        )
    }
    val httpClient = Services.httpClient
    return httpClient.a(request).execute()
}

internal fun z_2.a_2.prepareRequest() {
}

internal fun z_2.a_2.setJsonBody(body: String, compress: Boolean) {
    var bytes = body.toByteArray(Charsets.UTF_8);
    if (compress) {
        val logger = Services
        try {
            // If compression fails, the plain bytes are sent without a Content-Encoding header.
            bytes = gzipCompress(bytes);

            // Set only after compression succeeds, so the header always matches the body.
            f("Content-Encoding", "gzip");
        } catch (e: Throwable) {
            InternalLog.log(e, LogFormat.appendLogTag(logger, StringBuilder(), ": GZip body "), 6, "CAS.AI")
        }
    }

    f("Content-Type", "application/json; charset=utf-8")
    f("Accept", "application/json")
    i(a0_2.create(null, bytes))
}

internal fun z_2.a_2.enqueue(callback: f_2, logger: MediationLogger) {
    f("Accept-Language", "en-US")
    f("Accept-Charset", "UTF-8")
    c(d_2.o)
    val request = b()
    if (AdsLogger.instance.isEnabled() && SdkSettings.debugMode) {
        InternalLog.log(
            null,
            StringBuilder().append(logger.logTag).append(": ").append("(D) Request: ${request.l()}").append(' '),
            2,
            "CAS.AI"
        )
    }
    Services.httpClient.a(request).g(callback)
}
