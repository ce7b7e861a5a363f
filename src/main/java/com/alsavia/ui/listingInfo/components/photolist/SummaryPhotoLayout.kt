package com.alsavia.ui.listingInfo.components.photolist

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.alsavia.R
import com.alsavia.ui.common.ImageSize

/**
 * A single listing photo, shown while a listing has one photo or none. No photo is fetched in
 * this build: the photo placeholder stands for it, and counts as loaded as soon as it is bound.
 */
class SummaryPhotoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val photoImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        contentDescription = context.getString(R.string.listing_photo_description)
        setImageResource(R.drawable.listing_photo_placeholder)
    }

    init {
        addView(photoImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Shows photo [index] of the listing [mlsNumber]. A click reaches [listener] only when
     * [isClickable] is true.
     */
    fun bindPhoto(
        mlsNumber: String,
        index: Int,
        url: String?,
        size: ImageSize,
        isClickable: Boolean,
        listener: PhotoListAdapter.OnAdapterListener?
    ) {
        if (isClickable && listener != null) {
            photoImageView.setOnClickListener { listener.onPhotoClicked(index, photoImageView) }
        } else {
            photoImageView.setOnClickListener(null)
            photoImageView.isClickable = false
        }
        listener?.onPhotoLoaded(mlsNumber, index)
    }
}
