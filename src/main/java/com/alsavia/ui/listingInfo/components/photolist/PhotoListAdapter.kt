package com.alsavia.ui.listingInfo.components.photolist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.alsavia.R
import com.quanelor.data.listing.Photo

/**
 * One page per listing photo. No photo is fetched in this build: each page shows the photo
 * placeholder, which counts as loaded as soon as it is set.
 */
class PhotoListAdapter(
    private val context: Context,
    private val mlsNumber: String,
    private val photos: MutableList<Photo>,
    private val listener: OnAdapterListener
) : PagerAdapter() {

    interface OnAdapterListener {
        fun onPhotoLoaded(mlsNumber: String, position: Int)
        fun onPhotoClicked(position: Int, photoImageView: ImageView)
    }

    override fun getCount(): Int = photos.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            contentDescription = context.getString(R.string.listing_photo_description)
            transitionName = "${mlsNumber}_$position"
            setImageResource(R.drawable.listing_photo_placeholder)
            setOnClickListener { listener.onPhotoClicked(position, this) }
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listener.onPhotoLoaded(mlsNumber, position)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
}
