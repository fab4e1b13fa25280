/*
 * Compresses a byte array in memory into one GZIP stream.
 */
package com.velvovik.internal.http

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream

@Throws(IOException::class)
internal fun gzipCompress(bytes: ByteArray): ByteArray {
    val outputStream = ByteArrayOutputStream(bytes.size)
    // Closing the stream through use writes the GZIP trailer before the bytes are read out.
    GZIPOutputStream(outputStream).use { stream ->
        stream.write(bytes)
    }
    return outputStream.toByteArray()
}
