/*
 * Shows the details of one listing inside a bottom sheet on phones or a pane on tablets. It keeps
 * the toolbar, photo areas, handle and card corners in step with how far the sheet is slid and how
 * far the left scroll view is scrolled. Listing data comes from a fragment-scoped
 * ListingInfoViewModel, built from a JSON config in the navigation arguments, and two
 * activity-shared view models receive the selected listing and its favorite status.
 * setBottomSheetOffset is the central step: it stores the offset in previousSlideOffset, which is
 * saved with the listing id and re-applied after rotation. Broadcast receivers and the Cast
 * session listener are added in onResume and removed in onPause, so they exist only while the
 * fragment is resumed.
 */
package com.alsavia.ui.listingInfo

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.quanelor.core.MathUtils
import com.quanelor.data.LabelKey
import com.quanelor.data.address.AddressFormatter
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.search.SearchMode
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.applicationconfig.IsPortalContentClientInteractor
import com.alsavia.DefaultApp
import com.alsavia.R
import com.alsavia.databinding.ListingInfoFragBinding
import com.alsavia.firebase.analytics.ScreenNameUtil
import com.alsavia.network.error.ServiceErrorObserver
import com.alsavia.ui.broadcastReceiver.NewFavoriteBroadcast
import com.alsavia.ui.broadcastReceiver.NewFavoriteBroadcastReceiver
import com.alsavia.ui.broadcastReceiver.NewMessageBroadcast
import com.alsavia.ui.broadcastReceiver.NewMessageBroadcastReceiver
import com.alsavia.ui.common.SettingsHelper
import com.alsavia.ui.common.animation.buildNavOption
import com.alsavia.ui.common.color.BrandingColorProvider
import com.alsavia.ui.common.extensionfunctions.getCollapsedPhotoHeightFromRatio
import com.alsavia.ui.common.extensionfunctions.getDpToPx
import com.alsavia.ui.common.extensionfunctions.getScreenHeight
import com.alsavia.ui.common.extensionfunctions.getScreenWidth
import com.alsavia.ui.common.extensionfunctions.isPortrait
import com.alsavia.ui.common.extensionfunctions.prospectNavArgs
import com.alsavia.ui.listingInfo.components.photolist.PhotoListFragment
import com.alsavia.ui.search.results.ShowListingHandler
import com.alsavia.ui.search.results.viewmodel.SearchResultFavoritesViewModel
import com.alsavia.ui.utils.IntentUtil
import com.alsavia.ui.utils.UIUtil
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.java.KoinJavaComponent

/**
 * The host activity must implement ShowListingHandler wherever the phone paths or the left down
 * button are used, because those code paths cast requireActivity() to it, and the cast throws
 * ClassCastException otherwise.
 */
class ListingInfoFragment : Fragment() {
    companion object {
        private const val SAVE_INSTANCE_STATE_LISTING_ID_KEY = "SAVE_INSTANCE_STATE_LISTING_ID_KEY"
        private const val SAVE_INSTANCE_STATE_SLIDE_OFFSET_KEY = "slide_offset"
        /**
         * Fractions of screen height for photo areas: 0.5 for tablet landscape, 0.2 for tablet
         * portrait, 0.4 for the fully expanded right photo, and 0.6 of the height below the action
         * bar for the phone left photo.
         */
        private const val PHOTO_HEIGHT_SCREEN_TABLET_LANDSCAPE = 0.5
        private const val PHOTO_HEIGHT_SCREEN_RATIO_2_COLS_PORTRAIT = 0.2
        private const val PHOTO_HEIGHT_SCREEN_RATIO_1_COL = 0.4
        private const val PHOTO_HEIGHT_SCREEN_RATIO_2_COLS_LANDSCAPE = 0.6
        /**
         * Bundle key for the ids the view model will refresh as read, saved so the list survives
         * recreation.
         */
        private const val SAVE_INSTANCE_STATE_LISTING_IDS_TO_REFRESH_AS_READ_KEY = "listing_ids_to_refresh"
        const val LISTING_INFO_CONFIG_KEY = "listingInfoConfig"
    }

    private val args: ListingInfoFragmentArgs by prospectNavArgs()
    /**
     * Parsed with Gson from the JSON string in the navigation arguments on first access. viewModel
     * needs it, so the first viewModel access also runs this parse, and malformed JSON makes Gson
     * throw there.
     */
    private val listingInfoConfig by lazy { Gson().fromJson(args.listingInfoConfig, ListingInfoConfig::class.java) }
    private lateinit var binding: ListingInfoFragBinding
    /**
     * Both receivers are null while unregistered; the unregister methods check for null, so
     * calling them before any register does nothing.
     */
    private var newFavoriteBroadcastReceiver: NewFavoriteBroadcastReceiver? = null
    private var newMessageBroadcastReceiver: NewMessageBroadcastReceiver? = null
    /**
     * Latest Cast session known to this fragment: read in onResume from the session manager,
     * replaced on start or resume, and cleared only when the ending session is this one.
     */
    private var castSession: Session? = null
    private val sessionManagerListener: SessionManagerListenerImpl = SessionManagerListenerImpl()
    /**
     * Last offset passed to setBottomSheetOffset; saved in onSaveInstanceState and re-applied in
     * onConfigurationChanged so the views return to the same sheet position.
     */
    private var previousSlideOffset = 0f

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the factory runs only when no
     * instance exists yet and the same instance survives configuration changes.
     */
    private val viewModel: ListingInfoViewModel by lazy {
        ViewModelProvider(this, ListingInfoViewModelFactory(listingInfoConfig))[ListingInfoViewModel::class.java]
    }
    /**
     * Koin's sharedViewModel scopes these to the host activity, so other screens in it see the
     * listing selected here and its favorite state.
     */
    private val currentListingSelectedViewModel: CurrentSelectedListingViewModel by sharedViewModel()
    private val searchResultFavoriteViewModel: SearchResultFavoritesViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = ListingInfoFragBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar setup sets an empty title; observeListingSummary replaces it once a summary
        // arrives.
        initToolbar()

        scrollToTop()

        // Sizes the left photo area immediately, so it is correct before any sheet offset is
        // applied.
        updateLeftPhotoHeight()

        observeLoading()
        observeListingSummary()
        observeListingDetail()
        observeMatrixLinkEditUrl()
        observeMatrixEditResult()
        observeError()

        // lifecycleOwner lets LiveData used in layout expressions update the views automatically.
        binding.isPortrait = isPortrait()
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        (binding.mainListingInfoContainer as? ViewGroup)?.removeView(binding.imagesContainer)

        // Restore path runs only when a listing id was saved. The listing is reloaded and
        // refreshed, and the views are reset to offset 0, which initListing may then replace with
        // the saved offset.
        savedInstanceState?.run {
            val listingId = getString(SAVE_INSTANCE_STATE_LISTING_ID_KEY)
            listingId?.let {
                // On restore, the refresh-as-read list is the saved one, or else only the restored id.
                viewModel.setListingIdsListToRefreshAsRead(getStringArray(SAVE_INSTANCE_STATE_LISTING_IDS_TO_REFRESH_AS_READ_KEY)?.toList() ?: mutableListOf(listingId))
                loadListing(listingId)

                refreshListingDetail()

                setBottomSheetOffset(0f)
            }
        }

        // Runs for both fresh and restored creation; on restore it applies the saved offset over
        // the 0 set just above.
        initListing(savedInstanceState)
    }

    fun loadListing(listingId: String) {
        viewModel.loadListing(listingId)
    }

    fun refreshListingDetail() {
        viewModel.refreshListingDetail()
    }

    private fun initListing(savedInstanceState: Bundle?) {
        val currentListingIdIsEmpty = viewModel.currentListingId.isEmpty()
        // With no listing yet, tablets only tell the view model the pane is fully open (1f); no
        // view is resized here.
        if (currentListingIdIsEmpty) {
            if (UIUtil.isTablet(resources)) {
                viewModel.setBottomSheetOffset(1f)
            }
        } else {
            // With a bundle, the saved float is used, and Bundle.getFloat returns 0f if the key is
            // absent; with no bundle, the sheet is treated as fully expanded (1f).
            val slideOffset = savedInstanceState?.getFloat(SAVE_INSTANCE_STATE_SLIDE_OFFSET_KEY) ?: 1f
            setBottomSheetOffset(slideOffset)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current id, the refresh-as-read ids and the last offset are the whole saved state;
        // everything else is rebuilt from the view model.
        outState.putString(SAVE_INSTANCE_STATE_LISTING_ID_KEY, viewModel.currentListingId)
        outState.putStringArray(SAVE_INSTANCE_STATE_LISTING_IDS_TO_REFRESH_AS_READ_KEY, viewModel.getListingIdsListToRefreshAsRead().toTypedArray())
        outState.putFloat(SAVE_INSTANCE_STATE_SLIDE_OFFSET_KEY, previousSlideOffset)
    }

    override fun onPause() {
        super.onPause()
        // Undoes what onResume adds, so receivers and the Cast listener are not left registered
        // while paused and are not added twice on the next resume.
        unregisterNewFavoriteBroadcastReceiver()
        unregisterNewMessagesBroadcastReceiver()

        getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
    }

    override fun onResume() {
        super.onResume()

        // Receivers are registered only when the config qualifies, and each register call creates
        // a new receiver instance.
        if (isNewFavoriteNotificationSupported()) {
            registerNewFavoriteBroadcastReceiver()
        }
        if (isNewMessageNotificationSupported()) {
            registerNewMessagesBroadcastReceiver()
        }

        logScreenName()

        getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession::class.java)
        // Reads the current session directly, because sessions that changed while paused were not
        // reported to the removed listener.
        castSession = getSessionManager().currentCastSession
    }

    private fun isNewFavoriteNotificationSupported(): Boolean {
        // Resolved from Koin on each call. Favorite updates are followed only for portal content
        // clients in FAVORITES mode with a non-empty contact id.
        val isPortalContentClientInteractor by KoinJavaComponent.inject<IsPortalContentClientInteractor>(IsPortalContentClientInteractor::class.java)
        return isPortalContentClientInteractor.execute() && SearchMode.FAVORITES == listingInfoConfig.searchMode && !listingInfoConfig.contactId.isNullOrEmpty()
    }

    private fun registerNewFavoriteBroadcastReceiver() {
        // Only a broadcast for the same contact id marks the parent list dirty; the second
        // callback argument is ignored.
        newFavoriteBroadcastReceiver = NewFavoriteBroadcastReceiver { contactId, _ ->
            if (listingInfoConfig.contactId == contactId) {
                viewModel.setParentListingListIsDirty(true)
            }
        }
        val intentFilter = IntentFilter(NewFavoriteBroadcast.BROADCAST_ACTION)
        newFavoriteBroadcastReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it, intentFilter) }
    }

    private fun unregisterNewFavoriteBroadcastReceiver() {
        newFavoriteBroadcastReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        newFavoriteBroadcastReceiver = null
    }

    private fun isNewMessageNotificationSupported(): Boolean {
        // No contact check happens here; the receiver itself filters each message by app type and
        // contact.
        return SearchMode.FROM_MESSAGES == listingInfoConfig.searchMode
    }

    private fun registerNewMessagesBroadcastReceiver() {
        newMessageBroadcastReceiver = NewMessageBroadcastReceiver { contactId, _ ->
            val getCurrentApplicationConfigInteractor by inject<GetCurrentApplicationConfigInteractor>()
            // Free apps refresh on any new message; others only for the configured contact
            if (getCurrentApplicationConfigInteractor.execute().isFree ||
                (!listingInfoConfig.contactId.isNullOrEmpty() && listingInfoConfig.contactId == contactId)) {
                viewModel.setParentListingListIsDirty(true)
            }
        }
        val intentFilter = IntentFilter(NewMessageBroadcast.BROADCAST_ACTION)
        newMessageBroadcastReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it, intentFilter) }
    }

    private fun unregisterNewMessagesBroadcastReceiver() {
        newMessageBroadcastReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        newMessageBroadcastReceiver = null
    }

    private fun logScreenName() {
        val baseAppCompatActivity = UIUtil.getBaseAppCompatActivity(requireActivity())
        // Does nothing when getBaseAppCompatActivity returns null.
        baseAppCompatActivity?.currentScreenName = ScreenNameUtil.TrackedScreen.LISTING_DETAILS.screenName
    }

    private fun observeLoading() {
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading == false) {
                scrollToTop()
            }
        }
    }

    private fun observeListingSummary() {
        viewModel.listingSummary.observe(viewLifecycleOwner) { listingSummary ->
            listingSummary?.let {
                // The listing is published to the shared view models before the toolbar and scroll
                // position are updated.
                currentListingSelectedViewModel.selectListing(it)
                searchResultFavoriteViewModel.loadFavoriteStatusType(it)

                // Update the UI for the loaded listing info
                updateToolbarTitle(it)
                // Cast buttons are set up again for every summary received; the left button exists
                // only in layouts that include it.
                initToolbarCastOptions()
                scrollToTop()
            }
        }
    }

    private fun observeListingDetail() {
        viewModel.listingDetail.observe(viewLifecycleOwner) { listingDetail ->
            listingDetail?.run { updateVirtualTourVisibility() }
        }
    }

    private fun observeMatrixLinkEditUrl() {
        viewModel.listingEditMatrixLink.observe(viewLifecycleOwner) {
            // An empty link is ignored. A non-empty one opens the edit screen with the link and a
            // "streetNumber streetName" title; on phones the sheet is locked first and unlocked in
            // observeMatrixEditResult.
            if (it.isNotEmpty()) {
                if (!UIUtil.isTablet(resources)) {
                    (requireActivity() as ShowListingHandler).lockBottomSheet()
                }
                val navAction = ListingInfoFragmentDirections.actionListingInfoFragmentToListingInfoMatrixEditFragment(it, "${viewModel.listingDetail.value?.summary?.address?.streetNumber} ${viewModel.listingDetail.value?.summary?.address?.streetName}")
                findNavController().navigate(navAction, buildNavOption())
            }
        }
    }

    private fun observeMatrixEditResult() {
        // Listens on the current back stack entry's saved state handle under
        // MATRIX_EDIT_RESULT_SUCCESS_KEY; any value posted there unlocks the phone sheet and shows
        // the success dialog, whatever its content.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("MATRIX_EDIT_RESULT_SUCCESS_KEY")?.observe(viewLifecycleOwner) {
            if (!UIUtil.isTablet(resources)) {
                (requireActivity() as ShowListingHandler).unlockBottomSheet()
            }

            val alertDialog = MaterialAlertDialogBuilder(requireContext()).create()
            alertDialog.setMessage(UIUtil.getLabelOrLocalString(resources, LabelKey.LISTING_EDIT_SAVE_SUCCESSFUL_MESSAGE, R.string.off_market_listing_edit_success_message))
            alertDialog.show()
        }
    }

    private fun observeError() {
        // View-model errors are handed to ServiceErrorObserver together with the activity and the
        // child fragment manager.
        viewModel.exception.observe(viewLifecycleOwner, ServiceErrorObserver(requireActivity(), childFragmentManager))
    }

    private fun initToolbar() {
        // The right toolbar always exists. Left-toolbar views are nullable because they appear
        // only in some layout variants, so every left access goes through ?.
        setToolbarBackgroundColor()
        initToolbarVirtualTourButton()
        updateToolbarTitle(null)
        initAddressScrollingTransitionListener()
        initToolbarDownButton()
    }

    private fun setToolbarBackgroundColor() {
        // The default primary color is set first, so both toolbars have a color even when the
        // branding override below does not apply.
        val defaultPrimaryColor: Int = ContextCompat.getColor(requireContext(), R.color.primary_color)
        binding.rightListingInfoToolbar.listingInfoToolbar.setBackgroundColor(defaultPrimaryColor)
        binding.leftListingInfoToolbar?.listingInfoToolbar?.setBackgroundColor(defaultPrimaryColor)

        val getCurrentApplicationConfigInteractor = KoinJavaComponent.inject<GetCurrentApplicationConfigInteractor>(GetCurrentApplicationConfigInteractor::class.java)
        val brandingColorProvider by KoinJavaComponent.inject<BrandingColorProvider>(BrandingColorProvider::class.java)

        getCurrentApplicationConfigInteractor.value.apply {
            // Only free apps that are not a public client without access code get the branding
            // primary color.
            if (execute().isFree && !SettingsHelper.isPublicClientNoAccessCode()) {
                val primaryColor = brandingColorProvider.getPrimaryColor()
                binding.rightListingInfoToolbar.listingInfoToolbar.setBackgroundColor(primaryColor)
                binding.leftListingInfoToolbar?.listingInfoToolbar?.setBackgroundColor(primaryColor)
            }
        }
    }

    private fun initToolbarCastOptions() {
        binding.leftListingInfoToolbar?.castButton?.let {
            // Each media route button is set up with the application context; the left one only
            // when present.
            CastButtonFactory.setUpMediaRouteButton(requireActivity().applicationContext, it)
        }
        CastButtonFactory.setUpMediaRouteButton(requireActivity().applicationContext, binding.rightListingInfoToolbar.castButton)
    }

    private fun initToolbarVirtualTourButton() {
        binding.leftListingInfoToolbar?.virtualTourButton?.setOnClickListener { openVirtualVisit() }
        binding.rightListingInfoToolbar.virtualTourButton.setOnClickListener { openVirtualVisit() }
    }

    private fun initToolbarDownButton() {
        binding.rightListingInfoToolbar.downButton.setOnClickListener {
            // On tablets the right down button acts as Back; on phones, and for the left button
            // always, the event goes to the ShowListingHandler activity.
            if (UIUtil.isTablet(resources)) {
                requireActivity().onBackPressed()
            } else {
                (requireActivity() as ShowListingHandler).processDownEvent()
            }
        }

        binding.leftListingInfoToolbar?.downButton?.setOnClickListener {
            (requireActivity() as ShowListingHandler).processDownEvent()
        }
    }

    private fun updateVirtualTourVisibility() {
        val visibility = if (isVirtualVisitVisible()) View.VISIBLE else View.GONE
        binding.leftListingInfoToolbar?.virtualTourButton?.visibility = visibility
        binding.rightListingInfoToolbar.virtualTourButton.visibility = visibility
    }

    private fun isVirtualVisitVisible(): Boolean {
        // Visible only when the loaded detail has a non-null, non-empty showing-request URL; with
        // no detail loaded it is hidden.
        return viewModel.listingDetail.value?.summary?.urls?.showingRequest.isNullOrEmpty().not()
    }

    private fun openVirtualVisit() {
        // Does nothing until the detail has loaded; the tracking event is sent before the web
        // intent starts.
        viewModel.listingDetail.value?.run {
            DefaultApp.getTrackerController().onVirtualVisit(summary.buildTrackingEvent())
            startActivity(IntentUtil.getWebIntent(summary.urls.showingRequest))
        }
    }

    private fun initAddressScrollingTransitionListener() {
        // Only the left scroll view drives opacity; layouts without it keep the look set by
        // setBottomSheetOffset.
        binding.leftListingInfoScrollView?.setOnScrollChangeListener { _, _, scrollY: Int, _, _ ->
            setToolbarOpacity(scrollY)
        }
    }

    private fun setToolbarOpacity(scrollY: Int) {
        setToolbarBackgroundOpacity(scrollY)
        setToolbarActionButtonBackgroundOpacity(scrollY)
    }

    private fun setToolbarBackgroundOpacity(scrollY: Int) {
        // Scroll callbacks may arrive after detach, and resources need an attached context, so
        // this returns early then.
        if (context == null) {
            return
        }

        val startYForMapping = 0.0
        val endYForMapping = 600.0
        // Phones fade the toolbar in over the first 600 px of scroll: map gets input range 0 to
        // 600 and output range 0 to 255. Tablets, and any scrollY of 600 or more, get full opacity
        // 255.
        val alpha: Int = if (!UIUtil.isTablet(resources) && scrollY < endYForMapping) {
            MathUtils.map(scrollY.toDouble(), startYForMapping, endYForMapping, startYForMapping, 255.0).toInt()
        } else 255

        binding.rightListingInfoToolbar.listingInfoToolbar.background?.alpha = alpha

        val currentTextColor: Int = binding.rightListingInfoToolbar.addressTextView.currentTextColor
        // The text alpha follows the background alpha so the address fades in with the toolbar;
        // only the alpha part of the current color changes.
        binding.rightListingInfoToolbar.addressTextView.setTextColor(ColorUtils.setAlphaComponent(currentTextColor, alpha))
    }

    private fun setToolbarActionButtonBackgroundOpacity(scrollY: Int) {
        val startYForMapping = 0.0
        val endYForMapping = 600.0
        val startAlphaForMapping = 100.0
        // Button backgrounds go the other way: map gets input 0 to 600 and output 100 down to 0,
        // and from scrollY 600 on the alpha is 0. startYForMapping also serves as the end alpha
        // 0.0.
        val alpha: Int = if (scrollY < endYForMapping) {
            MathUtils.map(scrollY.toDouble(), startYForMapping, endYForMapping, startAlphaForMapping, startYForMapping).toInt()
        } else 0

        // Black with only the alpha varying, applied as the background tint of all three
        // right-toolbar buttons.
        val color = Color.argb(alpha, 0, 0, 0)
        val colorStateList = ColorStateList.valueOf(color)
        binding.rightListingInfoToolbar.castButton.backgroundTintList = colorStateList
        binding.rightListingInfoToolbar.virtualTourButton.backgroundTintList = colorStateList
        binding.rightListingInfoToolbar.downButton.backgroundTintList = colorStateList
    }

    private fun updateToolbarTitle(listingSummary: ListingSummary?) {
        // A null summary, as passed at startup, clears the title to an empty string.
        val newTitle = if (listingSummary != null) AddressFormatter(listingSummary.address).toAddressWithoutPostalCodeString() else ""

        binding.rightListingInfoToolbar.addressTextView.text = newTitle
        binding.leftListingInfoToolbar?.addressTextView?.text = newTitle
    }

    fun scrollToTop() {
        // Posted so it runs after pending layout. stopNestedScroll ends any nested scroll in
        // progress, and scrollTo after smoothScrollTo puts the view at 0 at once. Layouts without
        // the left scroll view do nothing.
        binding.leftListingInfoScrollView?.let { scrollView ->
            scrollView.post {
                scrollView.stopNestedScroll()
                scrollView.smoothScrollTo(0, 0)
                scrollView.scrollTo(0, 0)
            }
        }
    }

    fun getSessionManager(): SessionManager {
        // requireActivity throws when detached, so this must be called only while attached, as in
        // onPause, onResume and the Cast callbacks.
        return CastContext.getSharedInstance(requireActivity()).sessionManager
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 4 refreshes the detail; all other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            viewModel.refreshListingDetail()
        }
    }

    fun setBottomSheetOffset(slideOffset: Float) {
        // The offset goes to the view model and previousSlideOffset before the views change; each
        // helper clamps or maps the offset itself, while the left photo height ignores it.
        viewModel.setBottomSheetOffset(slideOffset)
        previousSlideOffset = slideOffset

        updateRightPhotoHeight(slideOffset)
        updateHandleOpacity(slideOffset)
        updateCornerRadius(slideOffset)
        updateLeftPhotoHeight()

        binding.slideOffset = slideOffset
        // For any offset up to 1, the toolbar gets its scrollY 0 look: phones use map's result for
        // 0, and the button backgrounds take the start of the 100-to-0 range.
        if (slideOffset <= 1) {
            setToolbarOpacity(0)
        }
    }

    private fun updateRightPhotoHeight(slideOffset: Float) {
        // Negative offsets are clamped to 0 so they size the photo like a collapsed sheet; at
        // offset 1 on a 2000 px tall screen the upper bound is 0.4 × 2000 = 800.
        val trueSlideOffset = if (slideOffset < 0) 0.0 else slideOffset.toDouble()
        val rightPhotosView = view?.findViewById<View>(R.id.rightListingPhotosFragment)

        // Layout params are reassigned so the view picks up the new size; nothing happens when the
        // photo view is absent.
        rightPhotosView?.layoutParams?.run {
            width = getScreenWidth()
            height = computeDynamicPhotoHeight(trueSlideOffset)
            rightPhotosView.layoutParams = this
        }
    }

    private fun updateLeftPhotoHeight() {
        val leftPhotosView = view?.findViewById<View>(R.id.leftListingPhotosFragment)

        leftPhotosView?.layoutParams?.run {
            // Tablets use getTabletPhotoHeight; phones use 0.6 of the screen height minus the
            // action bar, e.g. (2000 − 112) × 0.6 = 1132.8, truncated to 1132.
            height = if (UIUtil.isTablet(resources)) {
                getTabletPhotoHeight()
            } else {
                val actionbarHeight = resources.getDimension(R.dimen.abc_action_bar_default_height_material).toInt()
                ((getScreenHeight() - actionbarHeight) * PHOTO_HEIGHT_SCREEN_RATIO_2_COLS_LANDSCAPE).toInt()
            }
            leftPhotosView.layoutParams = this
        }
    }

    private fun getTabletPhotoHeight(): Int {
        // Portrait tablets use 0.2 of the screen height and landscape 0.5; on a 1600 px tall
        // screen that is 320 or 800.
        val screenRatio = if (isPortrait()) {
            PHOTO_HEIGHT_SCREEN_RATIO_2_COLS_PORTRAIT
        } else {
            PHOTO_HEIGHT_SCREEN_TABLET_LANDSCAPE
        }
        return (getScreenHeight() * screenRatio).toInt()
    }

    private fun computeDynamicPhotoHeight(slideOffset: Double): Int {
        // map gets offset range 0 to 1 and height range from the collapsed height to
        // getPhotoHeightFromRatio, so offset 0 and 1 correspond to the two ends.
        return MathUtils.map(slideOffset, 0.0, 1.0, getCollapsedPhotoHeightFromRatio().toDouble(), getPhotoHeightFromRatio().toDouble()).toInt()
    }

    private fun updateHandleOpacity(slideOffset: Float) {
        // Up to an offset of 0.5 the handle stays fully opaque, then fades out until fully expanded.
        val handleAlpha = if (slideOffset > 0.5) {
            MathUtils.map(slideOffset.toDouble(), 0.5, 1.0, 255.0, 0.0).toInt()
        } else {
            255
        }
        binding.bottomSheetHandle?.imageAlpha = handleAlpha
    }

    private fun updateCornerRadius(slideOffset: Float) {
        // Per map's arguments the radius goes from 5 dp at offset 0 to 0 at offset 1; negative
        // offsets are treated as 0.
        val trueSlideOffset = if (slideOffset < 0) 0f else slideOffset
        val newRadius = MathUtils.map(trueSlideOffset.toDouble(), 0.0, 1.0, 5f.getDpToPx().toDouble(), 0.0).toFloat()
        binding.listingCartContainer?.radius = newRadius
    }

    private fun updateLayout() {
        // Portrait removes the images container from the main container; landscape puts it back as
        // the first child when missing and then fixes its width.
        val orientationIsPortrait = isPortrait()

        if (orientationIsPortrait) {
            (binding.mainListingInfoContainer as? ViewGroup)?.removeView(binding.imagesContainer)
        } else {
            // indexOfChild returns -1 when the view is not a child; the result is null when
            // mainListingInfoContainer is not a ViewGroup, hence the == true check.
            val shouldAddPhotosContainer = (binding.mainListingInfoContainer as? ViewGroup)?.indexOfChild(binding.imagesContainer) == -1
            if (shouldAddPhotosContainer == true) {
                binding.mainListingInfoContainer?.addView(binding.imagesContainer, 0)
            }
            fixComposeViewCrashAfterOrientationChange()
        }
    }

    private fun fixComposeViewCrashAfterOrientationChange() {
        // One-shot global layout listener: after the next layout it sets the images container to
        // half the cart container's measured width (1200 gives 600) and removes itself so later
        // layouts do not repeat it.
        binding.listingCartContainer?.let { container ->
            container.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.imagesContainer?.layoutParams?.width = container.measuredWidth / 2
                    binding.listingCartContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    private fun getPhotoHeightFromRatio(): Int {
        // Expanded right photo height: 0.4 of the screen height, e.g. 800 for a 2000 px screen.
        return (getScreenHeight() * PHOTO_HEIGHT_SCREEN_RATIO_1_COL).toInt()
    }

    /**
     * Reached only when the activity handles configuration changes itself. Layout, orientation
     * flag, last offset and scroll are re-applied in that order, and executePendingBindings
     * applies binding changes now instead of on the next frame.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
        binding.isPortrait = isPortrait()
        setBottomSheetOffset(previousSlideOffset)
        scrollToTop()
        binding.executePendingBindings()
    }

    inner class SessionManagerListenerImpl : SessionManagerListener<CastSession> {
        /**
         * castSession is cleared only when the ending session is the tracked one;
         * invalidateOptionsMenu lets the activity rebuild its menu for the new Cast state.
         */
        override fun onSessionEnded(session: CastSession, error: Int) {
            if (session == castSession) {
                castSession = null
            }
            activity?.invalidateOptionsMenu()
        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            // A resumed session becomes the tracked one, and the menu is rebuilt.
            castSession = session
            activity?.invalidateOptionsMenu()
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
            // unused
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            castSession = session
            activity?.invalidateOptionsMenu()

            // After a new session starts, the first child fragment, if it is a PhotoListFragment,
            // loads its image through the session manager.
            childFragmentManager.fragments.first().let { firstChild ->
                (firstChild as? PhotoListFragment)?.loadImage(getSessionManager())
            }
        }

        override fun onSessionStarting(session: CastSession) {
            // unused
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
            // unused
        }

        override fun onSessionEnding(session: CastSession) {
            // unused
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {
            // unused
        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {
            // unused
        }
    }

}
