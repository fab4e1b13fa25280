/*
 * Holds two groups of view helpers. The image loader sets local URIs directly. It fetches http(s)
 * images through the shared HTTP client on the background poster, then posts the decoded bitmap
 * back. The view utilities detach a view from its parent and build ad layout params from an
 * AdSize.
 */
package com.velvovik.internal

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ads.AdSize
import com.velvovik.internal.services.Services
import com.velvovik.sdk.base.SdkExecutor
import okhttp3.Request

object ImageLoader {
    /** Http(s) images are fetched in the background and set on the main thread. */
    fun loadInto(uri: Uri, view: ImageView) {
        // Any other scheme, or no scheme, goes straight to setImageURI on the calling thread.
        if (uri.scheme != "http" && uri.scheme != "https") {
            view.setImageURI(uri)
            return
        }
        SdkExecutor.runOnPoster {
            try {
                val request = Request.Builder().url(uri.toString()).build()
                // The response is closed after reading. A missing body gives a null bitmap, and
                // that null is still set on the view.
                val bitmap = Services.httpClient.newCall(request).execute().use { response ->
                    response.body?.byteStream()?.let(BitmapFactory::decodeStream)
                }
                SdkExecutor.post { view.setImageBitmap(bitmap) }
            } catch (e: Exception) {
                // Errors from the fetch are logged at WARN, and the view is left as it was.
                InternalLog.log(e, StringBuilder("Image load failed"), Log.WARN, "Mediation")
            }
        }
    }
}

object ViewUtils {
    fun detachView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** Layout type 0 takes the size's pixel width; any other fills the parent's width. */
    fun createLayoutParams(size: AdSize, context: Context, layoutType: Int): ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(
            if (layoutType == 0) size.widthPixels(context) else ViewGroup.LayoutParams.MATCH_PARENT,
            size.heightPixels(context)
        )
}
