/*
 * Shows the photos passed in the intent in a full-screen ViewPager, using PhotoListAdapter with a
 * listener that ignores loads and clicks. The pager opens on the intent's index only on first
 * creation, and finish hands the pager's current index back.
 */
package com.alsavia.ui.listingInfo.components.viewer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.alsavia.R
import com.alsavia.ui.listingInfo.components.photolist.PhotoListAdapter
import com.quanelor.data.listing.Photo

/**
 * Full-screen listing photos, opened on the photo given in the intent. On leaving, the photo last
 * shown goes back to the caller as the result.
 */
class ListingImageZoomActivity : AppCompatActivity() {
    enum class IntentKey(val key: String) {
        LISTING_PHOTOS("listingPhotos"),
        LISTING_PHOTO_INDEX("listingPhotoIndex"),
    }

    enum class ResultKey(val key: String) {
        CURRENT_PHOTO_NUMBER("currentPhotoNumber"),
    }

    private lateinit var photosViewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one that is not a List, gives no pages.
        @Suppress("UNCHECKED_CAST")
        val photos = (intent.getSerializableExtra(IntentKey.LISTING_PHOTOS.key) as? List<Photo>).orEmpty()
        photosViewPager = ViewPager(this).apply {
            // The id lets the pager save and restore its current page when the activity is
            // recreated.
            id = R.id.listingZoomPhotosViewPager
            adapter = PhotoListAdapter(this@ListingImageZoomActivity, "", photos.toMutableList(), object : PhotoListAdapter.OnAdapterListener {
                override fun onPhotoLoaded(mlsNumber: String, position: Int) {}

                override fun onPhotoClicked(position: Int, photoImageView: ImageView) {}
            })
        }
        setContentView(photosViewPager)
        // After recreation the restored page wins over the intent index; false jumps there without
        // scrolling.
        if (savedInstanceState == null) {
            photosViewPager.setCurrentItem(intent.getIntExtra(IntentKey.LISTING_PHOTO_INDEX.key, 0), false)
        }
    }

    override fun finish() {
        // Set before super.finish, so every finish, back press included, returns the page last
        // shown as a zero-based index.
        setResult(Activity.RESULT_OK, Intent().putExtra(ResultKey.CURRENT_PHOTO_NUMBER.key, photosViewPager.currentItem))
        super.finish()
    }
}
