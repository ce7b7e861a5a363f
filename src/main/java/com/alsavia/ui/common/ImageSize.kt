package com.alsavia.ui.common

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
    }
}
