/*
 * Shows a listing's photos inside an enclosing ListingInfoFragment. It uses a single static photo
 * when there are zero or one photos, and otherwise a looping swipeable pager with a page counter;
 * a favorites banner is bound alongside. The listing summary comes from the shared
 * ListingInfoViewModel into bindPhotos, which seeds PhotoListViewModel and picks the layout. From
 * then on the selected index lives in PhotoListViewModel, whose photoIndex observer moves the
 * pager and refreshes the counter. A pending index from saved state or from the zoom activity is
 * held in initBundle until the pager adapter exists. While a cast session is active, each
 * selection change also sends the current original-size photo to the cast device.
 */
package com.alsavia.ui.listingInfo.components.photolist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.cast.framework.SessionManager
import com.google.gson.Gson
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.Photo
import com.quanelor.data.listing.favorite.FavoriteInfo
import com.alsavia.DefaultApp
import com.alsavia.R
import com.alsavia.databinding.ListingInfoPhotosFragBinding
import com.alsavia.ui.common.ImageSize
import com.alsavia.ui.common.component.infiniteviewpager.InfinitePagerAdapter
import com.alsavia.ui.common.extensionfunctions.prospectNavArgs
import com.alsavia.ui.listingInfo.ListingCast
import com.alsavia.ui.listingInfo.ListingInfoConfig
import com.alsavia.ui.listingInfo.ListingInfoFragment
import com.alsavia.ui.listingInfo.ListingInfoFragmentArgs
import com.alsavia.ui.listingInfo.ListingInfoViewModel
import com.alsavia.ui.listingInfo.ListingInfoViewModelFactory
import com.alsavia.ui.listingInfo.components.ListingInfoBaseFragment
import com.alsavia.ui.listingInfo.components.viewer.ListingImageZoomActivity
import com.alsavia.ui.utils.TransitionUtil

import java.io.Serializable

class PhotoListFragment : ListingInfoBaseFragment() {

    private lateinit var binding: ListingInfoPhotosFragBinding
    /**
     * Scoped to the nearest ListingInfoFragment ancestor, so its data outlives this child
     * fragment. If the walk reaches the top without finding one, parent is null and the non-null
     * assertion throws.
     */
    private val listingInfoViewModel: ListingInfoViewModel by lazy {
        // Walk up the fragment hierarchy to the enclosing ListingInfoFragment
        var parent: Fragment? = parentFragment
        while (parent !is ListingInfoFragment && (parent != null)) {
            parent = parent.parentFragment
        }
        ViewModelProvider(parent!!, ListingInfoViewModelFactory(listingInfoConfig)).get(ListingInfoViewModel::class.java)
    }
    /**
     * Uses the same ancestor as its owner but the default factory, so the selected index is held
     * by that ancestor rather than by this fragment.
     */
    private val photoListViewModel: PhotoListViewModel by lazy {
        var parent: Fragment? = parentFragment
        while (parent !is ListingInfoFragment && (parent != null)) {
            parent = parent.parentFragment
        }
        ViewModelProvider(parent!!).get(PhotoListViewModel::class.java)
    }

    private val args: ListingInfoFragmentArgs by prospectNavArgs()
    /**
     * Parsed from the JSON string navigation argument on first use, which is when the listing view
     * model's factory is built.
     */
    private val listingInfoConfig: ListingInfoConfig by lazy {
        Gson().fromJson(args.listingInfoConfig, ListingInfoConfig::class.java)
    }
    /**
     * A pending photo index to apply once the pager adapter is created; it is filled either from
     * saved state or from a zoom result that arrives before the view is ready.
     */
    private var initBundle: Bundle? = null
    /**
     * Records the listing whose adapter is installed, so setupPhotoViewPagerAdapter can skip
     * rebuilding for the same listing.
     */
    private var previousMlsNumber = ""
    private val photosViewPagerOnPageChangeListener = object : ViewPager.OnPageChangeListener {


        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // The looping adapter reports positions beyond the photo count, and the modulo maps
            // them back to a real index: with realCount 5, position 12 gives 12 % 5 = 2.
            val realPosition = position % (binding.photosViewPager.adapter as InfinitePagerAdapter).realCount
            photoListViewModel.selectPhoto(realPosition)
            if (realPosition > 0) {
                // Don't track the first photo
                sendTrackerOnListingPhotoSwiped()
            }

            //If casting activated, then update content playing on Chromecast
            (parentFragment as ListingInfoFragment).also { listingInfoFragment ->
                listingInfoFragment.getSessionManager().takeIf { ListingCast.isCastingActivated(listingInfoFragment.getSessionManager()) }?.also {
                    // loadImage reads the index from PhotoListViewModel, which is why it runs
                    // after selectPhoto above.
                    loadImage(it)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    enum class RequestCode(val code: Int) {
        /**
         * Matched in onActivityResult to recognise the zoom activity's returned index.
         */
        PHOTO_ZOOM(5)
    }

    //region   ----------------------------------------   SavedState KEYS ----------------------------------------
    enum class SavedStateKey(val key: String) {
        /**
         * Written in onSaveInstanceState and onActivityResult, and read back in
         * setupPhotoViewPagerAdapter.
         */
        CURRENT_PHOTO_INDEX("photoIndex"),
    }
    //endregion

    //region   ----------------------------------------   LIFECYCLE METHODS ----------------------------------------
    //region   LIFECYCLE
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ListingInfoPhotosFragBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData observers deliver only once the view lifecycle is started, so initBundle below
        // is already set before bindPhotos can read it.
        observeListingSummary()
        observeFavoriteInfo()
        observePhotoIndex()
        // Only restores on recreation, so a bundle stored by onActivityResult before the view
        // existed is not cleared by a fresh start.
        if (savedInstanceState != null) {
            initBundle = savedInstanceState
        }
        binding.viewModel = listingInfoViewModel
        binding.lifecycleOwner = this
        binding.executePendingBindings()
    }
    //endregion

    //region   LEAVE METHODS
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the real photo index from the view model, not the pager's looped position.
        outState.putInt(SavedStateKey.CURRENT_PHOTO_INDEX.key, photoListViewModel.currentPhotoIndex())
    }
    //endregion
    //endregion

    //region   OBSERVE DATA METHODS
    private fun observeListingSummary() {
        listingInfoViewModel.listingSummary.observe(viewLifecycleOwner) { listingSummary ->
            listingSummary?.also {
                bindPhotos(it)
            }
        }
    }

    private fun observeFavoriteInfo() {
        listingInfoViewModel.favoriteInfo.observe(viewLifecycleOwner) { favoriteInfo ->
            favoriteInfo?.also {
                bindBanner(it)
            }
        }
    }

    private fun observePhotoIndex() {
        photoListViewModel.photoIndex.observe(viewLifecycleOwner) { photoIndex ->
            photoIndex?.let {
                // Refreshes the counter first; the pager is moved only if an adapter has been
                // installed.
                updateDisplayedImage(it)
                updatePagerPosition(it)
            }
        }
    }
    //endregion

    //region   SCROLL METHODS
    private fun updatePagerPosition(photoIndex: Int) {
        binding.photosViewPager.also {
            if (it.adapter != null) {
                it.setCurrentItem(photoIndex)
            }
        }
    }
    //endregion

    //region   BIND METHODS
    private fun getPhotoList(): MutableList<Photo>? = listingInfoViewModel.listingSummary.value?.photos

    /**
     * Yields an empty string when no summary is loaded yet.
     */
    private fun getMlsNumber(): String = listingInfoViewModel.listingSummary.value?.mlsNumber.orEmpty()

    private fun bindBanner(favoriteInfo: FavoriteInfo) {
        binding.favoritesBanner.apply {
            isAvailable = listingInfoViewModel.isFavoriteBannerAvailable
            this.favoriteInfo = favoriteInfo
        }
    }

    private fun bindPhotos(listingSummary: ListingSummary) {
        // Seeds the view model before either layout is bound, since both read its current index.
        photoListViewModel.initPhotoList(listingSummary)
        // For example, a listing with one photo shows that photo statically at index 0, while two
        // or more use the pager.
        if (listingSummary.photos.count() <= 1) {
            bindPhotoPlaceHolder(listingSummary)
        } else {
            bindPhotoViewPager(listingSummary)
        }
    }

    private fun bindPhotoPlaceHolder(listingSummary: ListingSummary) {
        binding.photosViewPager.visibility = View.GONE
        binding.summaryPhotoLayout.visibility = View.VISIBLE
        // The pager is hidden and the static layout is shown at MEDIUM size for index 0.
        binding.summaryPhotoLayout.bindPhoto(getMlsNumber(), 0, if (listingSummary.photos.isEmpty()) {
            "dummy_photo" // Placeholder when the summary has no photos
        } else {
            listingSummary.photos.first().url
        }, ImageSize.MEDIUM, true, null)
    }

    private fun bindPhotoViewPager(listingSummary: ListingSummary) {
        setupPhotoViewPagerAdapter(listingSummary.mlsNumber, listingSummary.photos)
        binding.photosViewPager.visibility = View.VISIBLE
        binding.summaryPhotoLayout.visibility = View.GONE
        // Updates the counter text for whichever index is currently selected, now that the adapter
        // is in place.
        updateDisplayedImage(photoListViewModel.currentPhotoIndex())
    }

    private fun setupPhotoViewPagerAdapter(mlsNumber: String, photoList: MutableList<Photo>) {
        // The adapter is rebuilt only when the listing changes or the pager is new. If the same
        // listing summary is posted again, the existing adapter and the current page are kept.
        if (previousMlsNumber == mlsNumber && binding.photosViewPager.adapter != null) {
            return
        }
        previousMlsNumber = mlsNumber

        binding.photosViewPager.apply {

            adapter = InfinitePagerAdapter(PhotoListAdapter(requireContext(), mlsNumber, photoList, object : PhotoListAdapter.OnAdapterListener {
                override fun onPhotoLoaded(mlsNumber: String, position: Int) {
                    // The static photo is hidden only when the fragment is resumed, the callback's
                    // listing is still the one shown, and the loaded position is the selected one.
                    // Callbacks from an older listing's adapter or from off-screen pages are
                    // ignored.
                    if (lifecycle.currentState == Lifecycle.State.RESUMED && mlsNumber == listingInfoViewModel.listingSummary.value?.mlsNumber && photoListViewModel.currentPhotoIndex() == position) {
                        binding.summaryPhotoLayout.visibility = View.GONE
                    }
                }

                override fun onPhotoClicked(position: Int, photoImageView: ImageView) {
                    // A tap is reported with the same swipe tracking event before the zoom view
                    // opens.
                    sendTrackerOnListingPhotoSwiped()
                    openPhotoZoomActivity(position, photoImageView)
                }
            }))
            initBundle?.also {
                // getInt returns 0 if the key is absent.
                val photoIndex = it.getInt(SavedStateKey.CURRENT_PHOTO_INDEX.key)
                photoListViewModel.selectPhoto(photoIndex)
                // Jumps without animation so the restored page appears directly.
                binding.photosViewPager.setCurrentItem(photoIndex, false)
                initBundle = null // We don't need it anymore
            }
            // The listener is registered after the restore, so restoring the position above does
            // not count as a swipe. The pager keeps it across listings, so it is added only once.
            removeOnPageChangeListener(photosViewPagerOnPageChangeListener)
            addOnPageChangeListener(photosViewPagerOnPageChangeListener)
        }
    }

    fun loadImage(sessionManager: SessionManager) {
        // Takes the selected photo's URL and requests its ORIGINAL size variant; nothing is sent
        // to the cast device when the resulting URL is null.
        val currentImageUrl = ImageSize.getImageUrlForImageSize(listingInfoViewModel.listingSummary.value?.photos?.get(photoListViewModel.currentPhotoIndex())?.url, ImageSize.ORIGINAL)

        currentImageUrl?.let {
            ListingCast.loadImage(
                Photo(
                    currentImageUrl,
                    getString(R.string.listing_photo_list_position_vs_total_pages, photoListViewModel.currentPhotoIndex() + 1, getPhotoList()?.size ?: 0)
                ), sessionManager
            )
        }
    }

    //region  Tracker Summary Photo Swiped
    private fun sendTrackerOnListingPhotoSwiped() {
        val listingSummary = listingInfoViewModel.listingSummary.value
        // No event is sent while no summary is loaded.
        listingSummary?.also { DefaultApp.getTrackerController().onListingPhotoSwiped(it.buildTrackingEvent()) }
    }
    //endregion

    //region   OTHER VIEW ACTION METHODS
    fun openPhotoZoomActivity(position: Int, photoImageView: ImageView?) {
        val intent = Intent(context, ListingImageZoomActivity::class.java)
        // The whole photo list and the tapped position are handed to the zoom activity as extras.
        intent.putExtra(ListingImageZoomActivity.IntentKey.LISTING_PHOTOS.key, getPhotoList() as Serializable)
        intent.putExtra(ListingImageZoomActivity.IntentKey.LISTING_PHOTO_INDEX.key, position)

        // A null image view gives a null transition name, which isNullOrEmpty treats as empty, so
        // the non-null assertion below is reached only with a view. Without API support or a name,
        // the activity starts without the shared-element animation.
        if (TransitionUtil.isApiSupportTransition() && photoImageView?.transitionName.isNullOrEmpty().not()) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), photoImageView!!, photoImageView.transitionName)
            startActivityForResult(intent, RequestCode.PHOTO_ZOOM.code, options.toBundle())
        } else {
            startActivityForResult(intent, RequestCode.PHOTO_ZOOM.code)
        }
    }

    private fun updateDisplayedImage(imageIndex: Int) {
        val currentImageIndex = photoListViewModel.currentPhotoIndex()
        // Scrolls with animation only when the requested index differs from the one the view model
        // already holds.
        if (currentImageIndex != imageIndex) {
            binding.photosViewPager.setCurrentItem(imageIndex, true)
        }
        val imageNumber = imageIndex + 1

        val numberOfPhotos = getPhotoList()?.size ?: 0
        val imageNumberInfo = getString(R.string.listing_photo_list_position_vs_total_pages, imageNumber, numberOfPhotos)
        binding.pageNumberTextView.apply {
            text = imageNumberInfo
            // The counter shows only for two or more photos: index 0 of 3 gives 1 and 3, and it is
            // visible.
            visibility = if (numberOfPhotos > 1) View.VISIBLE else View.GONE
        }

        //If casting activated, then update content playing on Chromecast
        (parentFragment as ListingInfoFragment).also { listingInfoFragment ->
            listingInfoFragment.getSessionManager().takeIf { ListingCast.isCastingActivated(listingInfoFragment.getSessionManager()) }?.also {
                loadImage(it)
            }
        }
    }

    //region   RESULT
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.PHOTO_ZOOM.code) {
                // Falls back to the current index when the key is missing, and becomes null when
                // no data or extras came back, in which case nothing changes.
                val currentPhotoIndex = data?.takeIf { data.extras != null }?.extras?.getInt(ListingImageZoomActivity.ResultKey.CURRENT_PHOTO_NUMBER.key, photoListViewModel.currentPhotoIndex())
                currentPhotoIndex?.also { currentIndex ->
                    if (::binding.isInitialized && binding.photosViewPager.adapter != null) {
                        binding.photosViewPager.setCurrentItem(currentIndex, false)
                        photoListViewModel.selectPhoto(currentIndex)
                    } else {
                        initBundle = Bundle().apply {
                            putInt(SavedStateKey.CURRENT_PHOTO_INDEX.key, currentIndex)
                        }
                    }
                }
            }
        }
    }
    //endregion
    //endregion
}
