/*
 * Supplies the pages of a ViewPager over listing photos, one ImageView per photo. instantiateItem
 * builds the view, adds it to the pager and starts its photo load. The view itself is the page
 * key: destroyItem removes it, and isViewFromObject matches it by identity. Loads and clicks reach
 * the listener with the page position.
 */
package com.alsavia.ui.listingInfo.components.photolist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import com.alsavia.R
import com.alsavia.ui.common.ImageSize
import com.quanelor.data.listing.Photo
import kotlinx.coroutines.launch

/**
 * One page per listing photo, fetched from its URL. The photo placeholder shows until the photo
 * is loaded, and stays when it cannot be loaded.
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
            // Unique per listing and page, e.g. listing "A1" at position 2 gives "A1_2", so a
            // shared-element transition can find this photo.
            transitionName = "${mlsNumber}_$position"
            setImageResource(R.drawable.listing_photo_placeholder)
            setOnClickListener { listener.onPhotoClicked(position, this) }
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // With no lifecycle owner above the pager no load starts and the placeholder stays; with
        // one, the load is cancelled when that lifecycle is destroyed.
        container.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // A null result skips both steps, so the listener hears only of photos actually shown.
            ImageSize.loadPhoto(photos[position].url, ImageSize.MEDIUM)?.let {
                imageView.setImageBitmap(it)
                listener.onPhotoLoaded(mlsNumber, position)
            }
        }
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
}
