package com.alsavia.ui.listingInfo.components.photolist

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alsavia.R
import com.alsavia.ui.common.ImageSize
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A single listing photo, shown while a listing has one photo or none, fetched from its URL. The
 * photo placeholder shows until the photo is loaded, and stays when it cannot be loaded.
 */
class SummaryPhotoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var loadJob: Job? = null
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
        photoImageView.setImageResource(R.drawable.listing_photo_placeholder)
        loadJob?.cancel()
        loadJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            ImageSize.loadPhoto(url, size)?.let {
                photoImageView.setImageBitmap(it)
                listener?.onPhotoLoaded(mlsNumber, index)
            }
        }
    }
}
