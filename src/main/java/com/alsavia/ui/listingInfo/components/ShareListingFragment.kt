/*
 * Builds a bottom-sheet list of ways to share one listing (SMS, email, in-app message, copying its
 * number, a system share sheet) and runs the one the user taps. onCreateView sets up the recycler
 * view and, if the listing detail is already loaded in the view model shared with the enclosing
 * ListingInfoFragment, turns each enabled ListingShareMode into a LabelValue and then into a
 * ButtonConfig whose click calls startAgentAction. startAgentAction branches by mode and by the
 * free-app flag, then dismisses the parent ShareListingBottomSheet for every mode except SMS,
 * whose own path dismisses it later. Agent-app SMS and email go through other activities and
 * resume in onActivityResult, while client-app flows fetch text from ShareListingRepository and
 * finish in callbacks. After the first layout, the sheet's peek height is set to the content's
 * measured height.
 */
package com.alsavia.ui.listingInfo.components

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.quanelor.data.LabelValue
import com.quanelor.data.listing.ListingDetail
import com.quanelor.data.phone.PhoneType
import com.quanelor.data.tracker.ListingOptionBarTrackerEvent
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.board.GetCurrentBoardInteractor
import com.quanelor.interactor.branding.IsMessageAvailableInteractor
import com.alsavia.DefaultApp
import com.alsavia.R
import com.alsavia.data.ButtonConfig
import com.alsavia.data.Contact
import com.alsavia.data.EnterActivityDataHolder
import com.alsavia.data.ShareListingData
import com.alsavia.databinding.ListingInfoShareFragBinding
import com.alsavia.repository.ContactRepository
import com.alsavia.repository.ShareListingRepository
import com.alsavia.ui.common.ButtonsConfigsListAdapter
import com.alsavia.ui.common.SettingsHelper
import com.alsavia.ui.common.component.AppToast
import com.alsavia.ui.common.extensionfunctions.prospectNavArgs
import com.alsavia.ui.contact.ContactsActivity
import com.alsavia.ui.listingInfo.ListingInfoConfig
import com.alsavia.ui.listingInfo.ListingInfoFragment
import com.alsavia.ui.listingInfo.ListingInfoFragmentArgs
import com.alsavia.ui.listingInfo.ListingInfoViewModel
import com.alsavia.ui.listingInfo.ListingInfoViewModelFactory
import com.alsavia.ui.notes.NotesActivity
import com.alsavia.ui.send.SendListingEmailActivity
import com.alsavia.ui.utils.IntentUtil
import com.alsavia.ui.utils.dialog.ErrorDialogs
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent

class ShareListingFragment : Fragment() {
    private lateinit var binding: ListingInfoShareFragBinding
    /**
     * Read through prospectNavArgs from the fragment's arguments, which newInstance fills from a
     * ListingInfoFragmentArgs bundle.
     */
    private val args by prospectNavArgs<ListingInfoFragmentArgs>()
    private lateinit var listingShareModesRecyclerView: RecyclerView

    /**
     * The config travels as a JSON string inside the args and is parsed once, on first use; it is
     * only needed to build the view model factory.
     */
    private val listingInfoConfig by lazy {
        Gson().fromJson(args.listingInfoConfig, ListingInfoConfig::class.java)
    }

    // Shares the view model of the enclosing ListingInfoFragment
    private val viewModel by lazy {
        // Walks up the parent chain until it reaches a ListingInfoFragment; if none is found,
        // page!! throws a NullPointerException.
        var page = parentFragment
        while (page != null && page !is ListingInfoFragment) {
            page = page.parentFragment
        }

        // Scoping to that fragment returns the instance it already holds, so the factory only
        // matters if no view model exists there yet.
        ViewModelProvider(page!!, ListingInfoViewModelFactory(listingInfoConfig)).get(ListingInfoViewModel::class.java)
    }

    /**
     * Lazy because requireContext() throws before the fragment is attached; both colours are first
     * read when the buttons are built.
     */
    private val iconColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.common_icon_color)
    }
    private val textColor: Int by lazy {
        ContextCompat.getColor(requireContext(), android.R.color.black)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without the container, so the root is not attached here; the fragment manager
        // adds it to the sheet.
        binding = ListingInfoShareFragBinding.inflate(LayoutInflater.from(context))

        setupShareModesListRecyclerView()

        // The list is built only from a value present at creation time; nothing here observes
        // later updates, so a null detail leaves the list empty.
        viewModel.listingDetail.value?.let {
            bindShareModesListAdapter(it)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet holding this view is its parent, known only once the view is set.
        forceBottomSheetPeekToContentHeight()
    }

    private fun setupShareModesListRecyclerView() {
        listingShareModesRecyclerView = binding.shareModesListRecyclerView
        listingShareModesRecyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.shareModesListRecyclerView.layoutManager = layoutManager
    }

    private fun bindShareModesListAdapter(listing: ListingDetail) {
        // Two passes: enabled modes become label/key pairs, then initButtonsConfigList maps each
        // key back to its mode for the icon and click action.
        val listingShareModes = generateShareOptionList(listing)
        val listingConfigs = initButtonsConfigList(listingShareModes)
        val shareModesListAdapter = ButtonsConfigsListAdapter(
            context,
            R.layout.listing_edit_item,
            R.id.iconImageView,
            R.id.labelTextView,
            listingConfigs,
            0
        )
        listingShareModesRecyclerView.adapter = shareModesListAdapter
    }

    private fun generateShareOptionList(listing: ListingDetail): List<LabelValue> {
        // Enum declaration order is display order: SMS, email, message, copy, more.
        return ListingShareMode.values()
            .filter {
                isShareOptionEnabled(listing, it)
            }
            .map {
                LabelValue(getShareOptionLabel(it), it.key)
            }
    }

    private fun getShareOptionLabel(listingShareMode: ListingShareMode): String {
        return when(listingShareMode) {
            ListingShareMode.SEND_BY_SMS -> {
                getString(R.string.common_action_send_by_sms)
            }
            ListingShareMode.SEND_BY_EMAIL -> {
                getString(R.string.common_action_send_by_email)
            }
            ListingShareMode.SEND_TO_MESSAGE -> {
                getString(R.string.common_action_send_in_message)
            }
            ListingShareMode.COPY_MLS_NUMBER -> {
                // Unlike the other labels, this one depends on the current board.
                buildCopyString()
            }
            ListingShareMode.SHARE_MORE_OPTIONS -> {
                getString(R.string.common_action_send_more_options)
            }
        }
    }

    private fun buildCopyString(): String {
        // The interactor is resolved from the dependency container on each call rather than held
        // in a field.
        val getCurrentBoardInteractor  = inject<GetCurrentBoardInteractor>().value
        val currentBoardId = getCurrentBoardInteractor.execute()
        // When isCentris() holds for the current board, a dedicated label is used; otherwise the
        // common_mls string is formatted into the generic copy label's placeholder.
        return if (currentBoardId != null && currentBoardId.isCentris()) {
            getString(R.string.common_action_copy_centris_number)
        } else {
            String.format(
                getString(R.string.common_action_copy_mls_number),
                getString(R.string.common_mls)
            )
        }

    }

    private fun isShareOptionEnabled(listing: ListingDetail, listingShareMode: ListingShareMode): Boolean {
        return when(listingShareMode) {
            // Only two modes can be hidden; SMS, email and copy are always listed.
            ListingShareMode.SEND_TO_MESSAGE -> isShareListingInMessageAvailable()
            ListingShareMode.SHARE_MORE_OPTIONS -> isMoreShareOptionAvailable(listing)
            else ->  true
        }
    }

    private fun isMoreShareOptionAvailable(listing: ListingDetail): Boolean {
        // isBlank treats both an empty and a whitespace-only share URL as missing, so the option
        // is hidden in both cases.
        return !listing.summary.urls.share.isBlank()
    }

    private fun isShareListingInMessageAvailable(): Boolean {
        // Resolved through the global KoinJavaComponent lookup rather than the fragment's inject
        // used elsewhere; the result is read each time the list is built.
        val isMessageAvailableInteractor = KoinJavaComponent.inject<IsMessageAvailableInteractor>(IsMessageAvailableInteractor::class.java).value
        return isMessageAvailableInteractor.execute()
    }

    private fun forceBottomSheetPeekToContentHeight() {
        // Null when the parent view's layout params carry no BottomSheetBehavior; then no listener
        // is added and the peek height is left as it is.
        val bottomSheetBehavior = getBottomSheetBehavior()
        if (bottomSheetBehavior != null) {
            binding.root.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed on the first callback, so the peek height is set once, from the
                        // first completed layout, and not on every later layout pass.
                        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        updateBottomSheetBehaviorPeekHeight(binding.root.measuredHeight)
                    }
                })
        }
    }

    private fun initButtonsConfigList(optionList: List<LabelValue>): List<ButtonConfig> {
        val listingConfigs = ArrayList<ButtonConfig>()
        for (option in optionList) {
            // Keys that match no mode are skipped; keys produced by generateShareOptionList always
            // match one.
            fromKey(option.value)?.let { mode ->
                val actionKey = mode.key
                listingConfigs.add(
                    ButtonConfig(
                        icon = mode.iconResId,
                        iconColor = iconColor,
                        label = option.label,
                        textColor = textColor
                    ) {
                        // Only the key is captured in the click lambda; the mode is looked up
                        // again by comparing keys in startAgentAction.
                        startAgentAction(actionKey)
                    }
                )
            }
        }
        return listingConfigs
    }

    private fun startAgentAction(key: String) {
        // Locale.ROOT keeps the lowercasing independent of the device locale, so it matches the
        // lowercase enum keys everywhere.
        val lowercaseKey = key.lowercase(Locale.ROOT)
        when (lowercaseKey) {
            ListingShareMode.SEND_BY_EMAIL.key -> {
                // Only these three modes log a toolbar event; copy logs nothing, and "more" logs a
                // share event inside openShareListing.
                DefaultApp.getTrackerController().onListingToolbarEvent(ListingOptionBarTrackerEvent.SEND_BY_EMAIL)
                startActionSendByEmail()
            }
            ListingShareMode.SEND_BY_SMS.key -> {
                DefaultApp.getTrackerController().onListingToolbarEvent(ListingOptionBarTrackerEvent.SEND_BY_SMS)
                startActionSendBySMS()
            }
            ListingShareMode.SEND_TO_MESSAGE.key -> {
                DefaultApp.getTrackerController().onListingToolbarEvent(ListingOptionBarTrackerEvent.SEND_TO_MESSAGE)
                startActionSendToMessage()
            }
            ListingShareMode.COPY_MLS_NUMBER.key -> {
                copyMlsNumberToClipboard()
            }
            ListingShareMode.SHARE_MORE_OPTIONS.key -> {
                openShareListing()
            }
        }
        // The SMS flow closes the sheet itself once it is done
        if(lowercaseKey != ListingShareMode.SEND_BY_SMS.key){
            closeBottomSheet()
        }

    }

    private fun closeBottomSheet() {
        // Throws ClassCastException if the parent is not a ShareListingBottomSheet; when the sheet
        // has no dialog, nothing is dismissed.
        val parentSheet = parentFragment as ShareListingBottomSheet
        parentSheet.dialog?.dismiss()
    }

    private fun startActionSendByEmail() {
        val getCurrentApplicationConfigInteractor  = inject<GetCurrentApplicationConfigInteractor>().value
        val appConfigs = getCurrentApplicationConfigInteractor.execute()
        // Free builds use the client flow, which fetches email text from the service; other builds
        // open SendListingEmailActivity.
        val isFreeAppVersion = appConfigs.isFree
        if (isFreeAppVersion) {
            startClientAppActionSendByEmail()
        }
        else {
            startAgentAppActionSendByEmail()
        }
    }

    private fun startClientAppActionSendByEmail() {
        viewModel.listingDetail.value?.let {
            // The activity is captured before the request, so the callback can still use it after
            // this fragment has gone; it may already be null.
            val context = activity
            ShareListingRepository(requireContext()).getEmailContentForClientAppListing(
                listOf(it.summary.id),
                clientAppEmailSuccess(it, context),
                clientAppEmailError()
            )
        }
    }

    private fun startAgentAppActionSendByEmail() {
        viewModel.listingDetail.value?.let{
            val intent = Intent(context, SendListingEmailActivity::class.java)
            // The summary is handed over through EnterActivityDataHolder, not intent extras, and
            // is stored before the activity starts.
            EnterActivityDataHolder.setData(listOf(it.summary))
            // The OK result comes back to onActivityResult under this code and only shows a
            // confirmation toast.
            startActivityForResult(intent, RequestCode.SEND_BY_EMAIL.code)
        }
    }

    private fun startActionSendBySMS() {
        val getCurrentApplicationConfigInteractor  = inject<GetCurrentApplicationConfigInteractor>().value
        val appConfigs = getCurrentApplicationConfigInteractor.execute()
        val isFreeAppVersion = appConfigs.isFree
        if (isFreeAppVersion) {
            startClientAppActionSendBySMS()
            // The free path closes the sheet here because startAgentAction skips closing for SMS;
            // this runs right after the request is sent, not after it returns.
            closeBottomSheet()
        } else {
            startAgentAppSelectContactForSMS()
        }
    }

    private fun startClientAppActionSendBySMS() {
        viewModel.listingDetail.value?.let{
            val context = activity
            ShareListingRepository(requireContext()).getSmsContentForClientAppListing(
                listOf(it.summary.id),
                clientAppSmsSuccess(it, context),
                clientAppSmsError()
            )
        }
    }

    private fun startAgentAppSelectContactForSMS() {
        val intent = Intent(context, ContactsActivity::class.java)
        // With skipping allowed, the picker may return no contact id, which
        // resumeAgentAppActionSendBySMS treats as sending without a recipient.
        intent.putExtra(ContactsActivity.IntentKey.CAN_SKIP_SELECTION.key, true)
        startActivityForResult(intent, RequestCode.SEND_BY_SMS.code)
    }

    private fun startAgentAppActionSendBySMS(cellular: String?, language: String?) {
        viewModel.listingDetail.value?.let{
            val context = activity
            ShareListingRepository(requireContext()).getSmsContentForAgentAppListing(
                listOf(it.summary.id),
                language,
                agentAppSmsSuccess(it, context, cellular),
                agentAppSmsError()
            )
        }
        // Closes once the request is sent; the success callback relies on the activity captured
        // above, not on this fragment.
        closeBottomSheet()
    }

    private fun resumeAgentAppActionSendBySMS(contactId: String?) {
        // No contact chosen: the SMS text is requested with no language and opened with no
        // recipient.
        if (contactId == null) {
            return startAgentAppActionSendBySMS(null, null)
        }
        getSelectedContactInfo(contactId) { contact ->
            val phoneNumber = contact.getFirstPhoneByType(PhoneType.Cellular())?.phoneNumber ?: ""
            startAgentAppActionSendBySMS(phoneNumber, contact.language)
        }
    }

    private fun getSelectedContactInfo(contactId: String, success: (Contact) -> Unit) {
        // On failure an error dialog is shown, no SMS starts, and the sheet stays open because
        // closeBottomSheet is reached only through startAgentAppActionSendBySMS.
        val repo = ContactRepository()
        repo.getContactFull(contactId, contactFullSuccess(success), contactFullError())
    }

    /**
     * The callbacks below run once the service answers, maybe after this fragment has left; they
     * use the activity captured when the request was made.
     */
    private fun clientAppEmailSuccess(listing: ListingDetail, context: FragmentActivity?): (ShareListingData) -> Unit = { shareListingData ->
        DefaultApp.getTrackerController().onListingsShared(listOf(listing.summary.buildTrackingEvent()))
        IntentUtil.openComposeEmail(context, null, shareListingData.subject, shareListingData.content)
    }

    /**
     * Every error callback here shows the same generic error dialog, whatever the request was.
     */
    private fun clientAppEmailError(): (Throwable) -> Unit = { ErrorDialogs.showErrorDialog(it) }

    /**
     * The share event is tracked even when the activity is gone and no SMS screen opens; the
     * recipient is left null for the user to choose.
     */
    private fun clientAppSmsSuccess(listing: ListingDetail, context: FragmentActivity?): (ShareListingData) -> Unit = { shareListingData ->
        DefaultApp.getTrackerController().onListingsShared(listOf(listing.summary.buildTrackingEvent()))
        context?.let { IntentUtil.sendSMS(it, shareListingData.content, null) }
    }

    private fun clientAppSmsError(): (Throwable) -> Unit = { ErrorDialogs.showErrorDialog(it) }

    /**
     * The same as the client SMS callback, except that the recipient number comes from the
     * selected contact.
     */
    private fun agentAppSmsSuccess(listing: ListingDetail, context: FragmentActivity?, cellular: String?): (ShareListingData) -> Unit = { shareListingData ->
        DefaultApp.getTrackerController().onListingsShared(listOf(listing.summary.buildTrackingEvent()))
        context?.let { IntentUtil.sendSMS(it, shareListingData.content, cellular) }
    }

    private fun agentAppSmsError(): (Throwable) -> Unit = { ErrorDialogs.showErrorDialog(it) }

    /**
     * Passes the caller's lambda through unchanged, so the contact goes straight to
     * resumeAgentAppActionSendBySMS.
     */
    private fun contactFullSuccess(success: (Contact) -> Unit): (Contact) -> Unit = success

    private fun contactFullError(): (Throwable) -> Unit = { ErrorDialogs.showErrorDialog(it) }

    private fun startActionSendToMessage() {
        viewModel.listingDetail.value?.let{ listing ->
            val intent = Intent(context, NotesActivity::class.java)
            // The contact id comes from SettingsHelper, not from a selected contact.
            intent.putExtra(NotesActivity.IntentKey.CONTACT_ID.key, SettingsHelper.getPublicClientContactId())
            intent.putExtra(NotesActivity.IntentKey.LISTING.key, listing.summary)
            var viewMode = NotesActivity.ViewMode.NOTES_LIST

            val getCurrentApplicationConfigInteractor  = inject<GetCurrentApplicationConfigInteractor>().value
            val isFreeAppVersion = getCurrentApplicationConfigInteractor.execute().isFree
            // Agent builds open the conversations list; free builds keep the notes list.
            if (!isFreeAppVersion) viewMode = NotesActivity.ViewMode.CONVERSATIONS_LIST

            intent.putExtra(NotesActivity.IntentKey.VIEWMODE.key, viewMode)
            activity?.startActivity(intent)
        }
    }

    private fun openShareListing() {
        viewModel.listingDetail.value?.let {
            DefaultApp.getTrackerController().onListingsShared(listOf(it.summary.buildTrackingEvent()))
            // Only reachable with a non-blank share URL, because the "more" option is hidden
            // otherwise.
            IntentUtil.openShareIntent(requireActivity(), it.summary.urls.share)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than OK, including a cancelled contact pick, are ignored; for agent SMS
        // the sheet then stays open.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RequestCode.SEND_BY_SMS.code -> {
                    // A null result intent is ignored; a missing id extra becomes null and leads
                    // to an SMS without a recipient.
                    data?.let {
                        val contactId = it.getStringExtra(ContactsActivity.ResultKey.ID.key)
                        resumeAgentAppActionSendBySMS(contactId)
                    }
                }
                RequestCode.SEND_BY_EMAIL.code -> {
                    AppToast.makeText(requireContext(), R.string.listings_send_confirm, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun getBottomSheetBehavior(): BottomSheetBehavior<*>? {
        // Assumes the view's parent is the sheet view with CoordinatorLayout params; the cast
        // throws otherwise, and with no view yet the result is null.
        val bottomSheet = view?.let { it.parent as View }
        return bottomSheet?.let {
            val layoutParams = it.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.behavior as? BottomSheetBehavior<*>
        }
    }

    private fun updateBottomSheetBehaviorPeekHeight(height: Int) {
        val bottomSheet = view?.let { it.parent as View }
        bottomSheet?.let {
            val layoutParams = it.layoutParams as CoordinatorLayout.LayoutParams
            val bottomSheetBehavior = layoutParams.behavior as? BottomSheetBehavior<*>
            bottomSheetBehavior?.let { behavior ->
                behavior.peekHeight = height
                // The sheet's height is fixed to the same value, so the peek height and the full
                // height match; for example, content measured at 600 px gives a peek and a height
                // of 600 px each.
                layoutParams.height = height
            }
        }
    }

    private fun copyMlsNumberToClipboard() {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Read from listingSummary rather than listingDetail; the number is used both as the clip
        // label and as its text.
        val mlsNumber = viewModel.listingSummary.value?.mlsNumber
        clipboard.setPrimaryClip(ClipData.newPlainText(mlsNumber, mlsNumber))
        AppToast.makeText(requireContext(), R.string.common_confirmation_copy_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    /**
     * Tells apart the two activities started for a result in onActivityResult.
     */
    enum class RequestCode(val code: Int){
        SEND_BY_SMS(1),
        SEND_BY_EMAIL(2)
    }

    /**
     * Keys are lowercase so they compare equal to the lowercased key in startAgentAction; fromKey
     * also matches them without regard to case.
     */
    enum class ListingShareMode(val key: String, val iconResId: Int) {
        SEND_BY_SMS("sms", R.drawable.ic_sms),
        SEND_BY_EMAIL("email", R.drawable.ic_email),
        SEND_TO_MESSAGE("msg", R.drawable.ic_message),
        COPY_MLS_NUMBER("copy", R.drawable.ic_copy_mls_number),
        SHARE_MORE_OPTIONS("more", R.drawable.ic_more_horizontal)
        ;
    }

    companion object {
        /**
         * Stores the navigation args as the arguments bundle that the args delegate reads back.
         */
        fun newInstance(navArgs: ListingInfoFragmentArgs) = ShareListingFragment().apply {
            arguments = navArgs.toBundle()
        }

        /**
         * Returns the first mode whose key equals the given one, ignoring case; a null or unknown
         * key gives null.
         */
        fun fromKey(key: String?): ListingShareMode? {
            return ListingShareMode.values().find { value ->
                value.key.equals(key, ignoreCase = true)
            }
        }
    }
}
