package com.alsavia.ui.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * The size a listing photo is requested in.
 */
enum class ImageSize {
    MEDIUM,
    ORIGINAL;

    companion object {
        /**
         * The listing service serves each photo under one URL, so every size uses that URL.
         */
        fun getImageUrlForImageSize(url: String?, size: ImageSize): String? = url

        /**
         * Fetches the photo in this size, or null when there is none or it cannot be loaded.
         */
        suspend fun loadPhoto(url: String?, size: ImageSize): Bitmap? = getImageUrlForImageSize(url, size)?.let {
            withContext(Dispatchers.IO) { runCatching { URL(it).openStream().use(BitmapFactory::decodeStream) }.getOrNull() }
        }
    }
}
