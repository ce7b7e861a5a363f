/*
 * Shows listing search results as a vertical list inside a host that supplies data, sort state and
 * actions through the inherited mCallback, and lets the user select listings in an action mode to
 * favorite, move between statuses, share, delete or add to a cart. The host pushes results through
 * notifyListingsSearchResultsChanged and loading changes through notifyLoading; these rebuild or
 * update the adapter, toggle the empty, sort and progress views and recompute which menu items
 * show from the search mode, app config and contact. An options or popup menu item starts an
 * ActionBarCallBack carrying a mode id; its action items act on the adapter's selected items and
 * then finish the mode, which clears the selection. Sort changes go through setSortFilter, which
 * holds back a distance sort until a device location or location permission exists. Sharing keeps
 * the chosen listings in mListingsToShare across recreation, and the agent SMS path resumes in
 * onActivityResult after a contact is picked.
 */
package com.alsavia.ui.search.results.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quanelor.core.DataUtil;
import com.quanelor.data.listing.FavoriteStatusType;
import com.quanelor.data.listing.ListingSummary;
import com.quanelor.data.search.SearchMode;
import com.quanelor.data.search.results.ListingSearchResults;
import com.quanelor.data.sortfilter.ListingSortFilter;
import com.quanelor.data.sortfilter.ListingSortFilterType;
import com.quanelor.data.tracker.ListingTrackerEvent;
import com.quanelor.data.user.UserFeaturePermissionType;
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor;
import com.quanelor.interactor.applicationconfig.IsPortalContentClientInteractor;
import com.quanelor.interactor.language.GetCurrentLanguageInteractor;
import com.quanelor.interactor.sortfilter.GetListingSortFilterSelectionLabelInteractor;
import com.quanelor.interactor.user.featurepermission.IsUserFeatureAllowedInteractor;
import com.alsavia.DefaultApp;
import com.alsavia.R;
import com.alsavia.data.EnterActivityDataHolder;
import com.alsavia.databinding.SearchResultsListingsListFragBinding;
import com.alsavia.permission.LocationPermissionController;
import com.alsavia.permission.PermissionResult;
import com.alsavia.ui.common.SettingsHelper;
import com.alsavia.ui.common.color.BrandingColorProvider;
import com.alsavia.ui.common.component.AppToast;
import com.alsavia.ui.contact.ContactsActivity;
import com.alsavia.ui.contact.cart.addtocart.AddToCartContactPickerActivity;
import com.alsavia.ui.search.results.ListingOpenStartState;
import com.alsavia.ui.search.results.ListingSortFilterPickerDialog;
import com.alsavia.ui.search.results.SearchResultsBaseFragment;
import com.alsavia.ui.search.results.viewmodel.ListingListFragmentViewModel;
import com.alsavia.ui.search.results.viewmodel.ListingListFragmentViewModelFactory;
import com.alsavia.ui.send.SendListingEmailActivity;
import com.alsavia.ui.utils.FavoritesUtil;
import com.alsavia.ui.utils.IntentUtil;
import com.alsavia.ui.utils.UIUtil;
import com.alsavia.ui.utils.dialog.ErrorDialogs;
import com.alsavia.ui.utils.location.LocationUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.Unit;

import static org.koin.java.KoinJavaComponent.inject;

/**
 * Fragment wrapping and managing behaviors for the listings list view.
 */
@SuppressWarnings("Duplicates")
public class ListingListFragment extends SearchResultsBaseFragment {


    /**
     * Request code handed to the location permission controller when it is built; onActivityResult
     * passes every result's request code back to that controller.
     */
    public static final int REQUEST_CODE_PERMISSIONS_SETTINGS_LOCATION = 41;
    /**
     * Mode ids given to ActionBarCallBack: onCreateActionMode picks the contextual menu from them,
     * and isShareActionModeStarted treats the email and SMS ids as the share modes.
     */
    private static final int MODE_ADD_TO_FAVORITES = 1;
    private static final int MODE_SEND_BY_EMAIL = 2;
    private static final int MODE_SEND_BY_SMS = 3;
    private static final int MODE_DELETE = 4;
    private static final int MODE_MOVE_TO_REJECTED = 6;
    private static final int MODE_MOVE_TO_POSSIBILITY = 7;
    private static final int MODE_MOVE_TO_FAVORITE = 8;
    private static final int MODE_ADD_TO_CARD = 9;
    /**
     * Started by a long press; it shares its menu with any id that no case matches, through the
     * default branch.
     */
    private static final int MODE_CHOOSE = 0;

    /**
     * Bundle key for the listings waiting to be shared, so a contact pick that outlives a
     * recreation still finds them.
     */
    private static final String SAVE_STATE_LISTINGS_TO_SHARE_KEY = "listing_ids_to_share";

    /**
     * The interactors.
     */
    private Lazy<GetCurrentApplicationConfigInteractor> getCurrentApplicationConfigInteractor = inject(GetCurrentApplicationConfigInteractor.class);
    /**
     * Koin lazy injection: the interactor is resolved on the first getValue call and reused
     * afterwards.
     */
    private Lazy<GetCurrentLanguageInteractor> getCurrentLanguageInteractor = inject(GetCurrentLanguageInteractor.class);

    /**
     * Set in onCreateView; every method that touches the views reads them through this binding.
     */
    private SearchResultsListingsListFragBinding mBinding;
    /**
     * Null until the first results arrive; initAdapter then creates it and later either replaces
     * or updates it.
     */
    private ListingListAdapter mAdapter;
    /**
     * Non-null exactly while a contextual mode runs: onPrepareActionMode sets it, and
     * onDestroyActionMode and finishActionMode clear it. isActionModeStarted relies on this.
     */
    private ActionMode mSelectedActionMode = null;
    /**
     * Callback of the running mode, holding its mode id; startActionMode creates it before the
     * mode exists and it is cleared together with mSelectedActionMode.
     */
    private ActionBarCallBack mSelectedActionBarCallBack = null;
    /**
     * Menu that refreshMenuItemsVisibility edits; the options menu, the popup menu and each new
     * action mode reassign it, so it points to whichever was built last.
     */
    private Menu mMenu = null;
    /**
     * When true, this fragment hides its list and shows its own progress bar while loading; read
     * from the arguments in onCreate.
     */
    private boolean mIsInternalProgressVisible;
    private ListingListFragmentViewModel viewModel;
    /**
     * Sort filter waiting for the location permission; the permission observer applies it on
     * GRANTED and then clears it.
     */
    private ListingSortFilter mDesiredSortFilter = null;
    private LocationPermissionController mLocationPermissionController;
    private SearchMode mSearchMode;
    /**
     * Listings chosen for sharing; filled when a share is validated, kept in saved state, and
     * cleared after the agent SMS request is sent.
     */
    private List<ListingSummary> mListingsToShare = null;
    /**
     * Phone number from the contact picker; consumed and reset by the next SMS data emission.
     */
    private String mPhoneNumberToShareTo = null;
    /**
     * Refine item of the options menu, kept so onFilterCountChanged can retitle it with the new
     * filter count.
     */
    private MenuItem mRefineMenuItem;
    /**
     * Last known device location; while null, a distance sort needs a permission check before it
     * is applied.
     */
    private LatLng mCurrentDeviceLocation;

    /**
     * Returns a new instance of a ListingListFragment using the specified view mode.
     *
     * @return A new instance of a ListingListFragment.
     */
    public static ListingListFragment newInstance(SearchMode searchMode) {
        // Passes false, so the fragment never shows its own progress bar.
        return newInstance(searchMode, false);
    }

    public static ListingListFragment newInstance(SearchMode searchMode, boolean displayProgressAtFirstSearch) {
        final ListingListFragment fragment = new ListingListFragment();
        // The arguments are read back in onCreate.
        fragment.setArguments(getBundle(searchMode, displayProgressAtFirstSearch));
        return fragment;
    }

    public static Bundle getBundle(SearchMode searchMode, boolean displayProgressAtFirstSearch) {
        // Capacity 2 matches the two argument keys; public so callers can build the same arguments
        // without creating the fragment.
        final Bundle arguments = new Bundle(2);
        arguments.putSerializable(ArgumentKey.VIEWMODE.getKey(), searchMode);
        arguments.putBoolean(ArgumentKey.IS_INTERNAL_PROGRESS_VISIBLE.getKey(), displayProgressAtFirstSearch);
        return arguments;
    }

    public ListingListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onDetach() {
        // Dropping the host callback and finishing any open contextual mode here also clears
        // mSelectedActionBarCallBack.
        super.onDetach();
        mCallback = null;
        finishActionMode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments mSearchMode stays null and the internal progress bar stays off; null
        // mode falls into the non-cart and non-favorites branches elsewhere.
        if (args != null) {
            mSearchMode = (SearchMode) args.getSerializable(ArgumentKey.VIEWMODE.getKey());
            mIsInternalProgressVisible = args.getBoolean(ArgumentKey.IS_INTERNAL_PROGRESS_VISIBLE.getKey());
        }

        if (savedInstanceState != null) {
            // Restores the pending share list written by onSaveInstanceState; the bundle holds it
            // as an ArrayList, hence the unchecked cast.
            mListingsToShare = (List<ListingSummary>) savedInstanceState.getSerializable(SAVE_STATE_LISTINGS_TO_SHARE_KEY);
        }

        // A sort picker restored with this fragment confirms to it, as one that it shows does.
        Fragment sortFilterPicker = getChildFragmentManager().findFragmentByTag("sortFilterPickerDialogFragment");
        if (sortFilterPicker != null) {
            ((ListingSortFilterPickerDialog) sortFilterPicker).setOnSelectionConfirmed(this::onSortFilterConfirmed);
        }

        // The observer uses the fragment, not its view, as lifecycle owner, so permission results
        // reach it for the whole fragment lifetime.
        observeLocationPermission();
    }

    private void observeLocationPermission() {
        // The controller gets three message resources and the request code that onActivityResult
        // later forwards to it.
        mLocationPermissionController = new LocationPermissionController(requireActivity(),
                R.string.permissions_location_rationale,
                R.string.permissions_location_rationale_when_dont_ask_again,
                R.string.permissions_location_unavailable_feature,
                REQUEST_CODE_PERMISSIONS_SETTINGS_LOCATION
        );
        // On GRANTED the pending distance sort is applied and sent to the server; on every result
        // the do-not-ask-again flag is saved as true only for PERMANENTLY_DENIED, so any other
        // result resets it to false.
        mLocationPermissionController.getPermissionResult().observe(this, result -> {
            if (result == PermissionResult.GRANTED) {
                if (mDesiredSortFilter != null) {
                    setSortFilter(mDesiredSortFilter, true);
                    mDesiredSortFilter = null;
                }
            }
            SettingsHelper.saveIsMapSearchPermissionLocationDoNotAskAgain(result == PermissionResult.PERMANENTLY_DENIED);
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        mBinding = SearchResultsListingsListFragBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // ViewModel scoped to this fragment; the factory receives the application context rather
        // than the activity.
        viewModel = ViewModelProviders.of(this, new ListingListFragmentViewModelFactory(requireContext().getApplicationContext())).get(ListingListFragmentViewModel.class);

        // Public email sharing is observed only in the free config, the same config in which
        // startSendByEmailAction asks the view model for the public email.
        if (getCurrentApplicationConfigInteractor.getValue().execute().isFree()) {
            observeShareListingPublicByEmail();
        }

        // Both observers use the view lifecycle owner, so they stop when the view is destroyed and
        // are added again with the next view.
        observeShareListingBySms();
        observeError();

        initRecyclerView();
        // Tapping the sort row opens the sort picker dialog.
        mBinding.sortByLayout.setOnClickListener(v -> showSortFilterDialog());

        showHideSortFilterLayout();
        initCurrentSortFilterLabel();
        initEmptyResults();

        // The progress bar starts hidden; showInternalProgress shows it only when
        // mIsInternalProgressVisible is set.
        mBinding.progressBar.setVisibility(View.GONE);

        // The save button starts disabled and is enabled when results arrive, or when the fragment
        // becomes visible and the host can save.
        bindSaveSearchButton();
        updateSaveButtonVisibility();
    }

    private void initEmptyResults() {
        // Cart mode shows the empty-cart message and every other mode, null included, the
        // no-listing message; the text stays hidden until results report an empty search.
        mBinding.noResultTextView.setText(getString(!SearchMode.CART.equals(mSearchMode) ? R.string.menu_error_no_listing : R.string.cart_content_empty_message));
        setNoResultsVisibility(false);
    }

    private void initRecyclerView() {
        // To improve performance, if contents do not change, this call specifies that the recyclerView will not
        // change its size, otherwise, requestLayout is ignored (which is costly).
        mBinding.recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearMgr = new LinearLayoutManager(getContext());
        linearMgr.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.recyclerView.setLayoutManager(linearMgr);
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView,
                        dx,
                        dy);
                // RecyclerView also calls onScrolled with zero deltas after a layout change;
                // checking dy keeps those calls and horizontal-only moves from being reported to
                // the host.
                if (mCallback != null && dy != 0)
                    mCallback.onScrollSearchResults();
            }
        });
    }

    private void initAdapter() {
        // A new adapter is built for the first results or for a new search, which also drops any
        // selection state; otherwise the existing adapter receives the new data in place. Only a
        // new adapter is attached to the RecyclerView.
        if (mAdapter == null || getSearchResultViewModel().isNewSearch()) {
            mAdapter = new ListingListAdapter(getContext(), searchResults.getListings(), searchResults.getFavoriteStatusType(), searchResults.getFavoritesInfo(),
                    searchResults.isClientLinkedListings(), new ListingListAdapter.OnAdapterEventListener() {

                @Override
                public void onItemClicked(final int position) {

                    // While a contextual mode runs, a tap changes the selection instead of opening
                    // the listing.
                    if (isActionModeStarted()) {
                        selectSingleItem(position);
                    } else {
                        openListingDetails(position);
                    }
                }

                private void selectSingleItem(final int position) {
                    // In the share modes a non-shareable listing cannot be selected: a toast is
                    // shown and the selection stays as it was.
                    if (isShareActionModeStarted() && !isListingShareable(position)) {
                        AppToast.makeText(requireContext(), R.string.listings_not_shareable_message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    toggleSelection(position);
                    // Deselecting the last item ends the mode; the label update that follows then
                    // does nothing, since the mode field is null.
                    if (mAdapter.getSelectedItemCount() == 0)
                        finishActionMode();
                    updateActionModeSelectedLabel();
                }

                private boolean isListingShareable(int position) {
                    // getSelectedListing returns null for an out-of-range position, so such a
                    // position counts as not shareable.
                    ListingSummary listingSummary = getSelectedListing(position);
                    return listingSummary != null && listingSummary.isShareable();
                }

                @Override
                public boolean onItemLongClicked(final int position) {
                    // The pressed item is selected first, then MODE_CHOOSE starts; if a mode
                    // already runs, startActionMode keeps it and only refreshes the selected
                    // count.
                    toggleSelection(position);
                    startActionMode(MODE_CHOOSE);
                    return true;
                }

                private void openListingDetails(int position) {
                    ListingSummary selectedListing = getSelectedListing(position);
                    if (selectedListing != null) {
                        // An unread listing that cannot be opened is marked read here, and the row
                        // is redrawn so its unread state updates either way.
                        handleMarkAsReadWhenCannotOpenListing(selectedListing);
                        mAdapter.notifyItemChanged(position);
                        // A listing that cannot be opened shows a toast instead of opening in the
                        // expanded state.
                        if (canOpenListing(selectedListing)) {
                            mCallback.openListingView(selectedListing, ListingOpenStartState.EXPANDED);
                        } else {
                            Toast.makeText(getContext(), R.string.listings_cannot_open_full_details_message, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                private void toggleSelection(int position) {
                    mAdapter.toggleSelection(position);
                }
            });
            mBinding.recyclerView.setAdapter(mAdapter);
        } else {
            // Same data as the constructor takes, passed to the existing adapter so its state
            // survives a refresh of the same search.
            mAdapter.updateData(searchResults.getListings(), searchResults.getFavoriteStatusType(), searchResults.getFavoritesInfo(), searchResults.isClientLinkedListings());
        }
    }

    private boolean isShareActionModeStarted() {
        // Only called while a contextual mode runs, when this callback is non-null:
        // startActionMode sets it before the mode exists and both fields are cleared together.
        return mSelectedActionBarCallBack.getActionModeId() == MODE_SEND_BY_EMAIL || mSelectedActionBarCallBack.getActionModeId() == MODE_SEND_BY_SMS;
    }

    private void handleMarkAsReadWhenCannotOpenListing(ListingSummary listing) {
        // All four checks must hold: the listing is unread for the current status, it cannot be
        // opened, and the host has both a contact id and a favorite status. Only this one listing
        // is marked, and the activity result tells the parent to refresh.
        if (searchResults.getFavoritesInfo().isUnread(listing.getId(), searchResults.getFavoriteStatusType()) && !canOpenListing(listing) && mCallback.getContactId() != null && mCallback.getFavoriteStatusType() != null) {
            List<String> listingIds = Arrays.asList(listing.getId());
            viewModel.markFavoriteAsRead(listingIds, mCallback.getContactId(), mCallback.getFavoriteStatusType());
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, FavoritesUtil.getNotifyParentRefreshDataIntent());
            }
        }
    }

    private void markAllAsRead(List<String> listingsIdsToMarkAsRead) {
        // Without a callback, contact id or favorite status nothing happens. Otherwise the view
        // model marks the ids, the activity result asks the parent to refresh, the adapter drops
        // the unread flags locally and the host refreshes its badges.
        if (mCallback != null && mCallback.getContactId() != null && mCallback.getFavoriteStatusType() != null) {
            viewModel.markFavoriteAsRead(listingsIdsToMarkAsRead, mCallback.getContactId(), mCallback.getFavoriteStatusType());

            requireActivity().setResult(Activity.RESULT_OK, FavoritesUtil.getNotifyParentRefreshDataIntent());
            getAdapter().removeUnreadFlagForListingIds(listingsIdsToMarkAsRead);
            mCallback.onRefreshBadges();
        }
    }

    private boolean canOpenListing(ListingSummary listing) {
        // Example: free config, listing without detail, viewing FAVORITE favorites gives false on
        // all three terms, so it cannot open; the same listing viewed with SUGGESTED status makes
        // isUserFavorites false and it opens.
        return !getCurrentApplicationConfigInteractor.getValue().execute().isFree() || listing.isDetailAvailable() || !isUserFavorites();
    }

    private boolean isUserFavorites() {
        // True for the favorites and linked-listings views, except when the host's status is
        // SUGGESTED.
        return (SearchMode.FAVORITES.equals(mCallback.getViewMode()) || SearchMode.LINKED_LISTINGS.equals(mCallback.getViewMode())) && !FavoriteStatusType.SUGGESTED.equals(mCallback.getFavoriteStatusType());
    }

    @Nullable
    private ListingSummary getSelectedListing(int position) {
        List<ListingSummary> list = searchResults.getListings();
        // Bounds check: with five listings, position 5 or -1 returns null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    private void bindSaveSearchButton() {
        mBinding.saveSearchButton.setOnClickListener(v -> mCallback.saveSearch());
        // Saved searches get the update label; every other mode gets the save label.
        mBinding.saveSearchButton.setText(SearchMode.SAVED_SEARCH.equals(mSearchMode) ? R.string.save_search_update_search : R.string.save_search_save_search_map_button);
        setSaveSearchButtonDisabled();
    }

    /**
     * Enabling and disabling each set their own text color, so the two states look different.
     */
    private void setSaveSearchButtonEnabled() {
        mBinding.saveSearchButton.setEnabled(true);
        mBinding.saveSearchButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.darker_gray));
    }

    private void setSaveSearchButtonDisabled() {
        mBinding.saveSearchButton.setEnabled(false);
        mBinding.saveSearchButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_gray));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The location is read again in onResume, so a location found while the fragment was
        // paused is picked up.
        updateCurrentDeviceLocation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCurrentDeviceLocation();
        // Registers with the host, then reapplies the host's sort filter without sending it; a
        // distance sort with no known location is skipped on this path.
        mCallback.setCurrentView(this);
        setSortFilter(mCallback.getSortFilter(), false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mListingsToShare != null) {
            // Copied into an ArrayList so the bundle gets a Serializable list; written only while
            // a share is pending.
            outState.putSerializable(SAVE_STATE_LISTINGS_TO_SHARE_KEY, new ArrayList<>(mListingsToShare));
        }
        super.onSaveInstanceState(outState);
    }

    public void openActionMenu(final View anchorView) {
        // The popup is themed with the custom popup style and aligned to the end of the anchor
        // view.
        final Context themedContext = new ContextThemeWrapper(getContext(), R.style.customPopupMenuStyle);
        final PopupMenu menu = new PopupMenu(themedContext, anchorView, Gravity.END);
        menu.getMenuInflater().inflate(R.menu.search_results_list, menu.getMenu());
        // The popup's menu becomes mMenu so the visibility refresh applies to it; refine is hidden
        // afterwards, overriding whatever the refresh decided.
        mMenu = menu.getMenu();

        refreshMenuItemsVisibility();
        mMenu.findItem(R.id.menu_refine).setVisible(false);
        // Popup clicks go through the same handler as the options menu.
        menu.setOnMenuItemClickListener(this::onOptionsItemSelected);
        menu.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.search_results_list, menu);
        mMenu = menu;
        // Kept for onFilterCountChanged and titled now with the current filter count.
        mRefineMenuItem = mMenu.findItem(R.id.menu_refine);
        mRefineMenuItem.setTitle(UIUtil.getFilterLabel(getContext(), getFilterCount()));
        refreshMenuItemsVisibility();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Refine goes to the host when one is attached and still counts as handled; each other
        // item starts its contextual mode or opens the mark-all dialog.
        if (id == R.id.menu_refine) {
            if (mCallback != null)
                mCallback.onRefineClicked();
            return true;
        } else if (id == R.id.menu_add_to_favorites) {
            startActionMode(MODE_ADD_TO_FAVORITES);
            return true;
        } else if (id == R.id.menu_send_by_email) {
            startShareActionMode(MODE_SEND_BY_EMAIL);
            return true;
        } else if (id == R.id.menu_send_by_sms) {
            startShareActionMode(MODE_SEND_BY_SMS);
            return true;
        } else if (id == R.id.menu_delete) {
            startActionMode(MODE_DELETE);
            return true;
        } else if (id == R.id.menu_move_to_rejected) {
            startActionMode(MODE_MOVE_TO_REJECTED);
            return true;
        } else if (id == R.id.menu_move_to_possibility) {
            startActionMode(MODE_MOVE_TO_POSSIBILITY);
            return true;
        } else if (id == R.id.menu_move_to_favorite) {
            startActionMode(MODE_MOVE_TO_FAVORITE);
            return true;
        } else if (id == R.id.add_to_card) {
            startActionMode(MODE_ADD_TO_CARD);
            return true;
        } else if (id == R.id.mark_all_as_viewed) {
            showMarkAllAsViewedDialog();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    private void startShareActionMode(int actionMode) {
        // A share mode starts only if at least one listing is shareable; otherwise a toast
        // explains that none are.
        if (containShareableListing(searchResults.getListings()))
            startActionMode(actionMode);
        else
            AppToast.makeText(requireContext(), R.string.listings_all_not_shareable_message, Toast.LENGTH_LONG).show();
    }


    /**
     * Returns on the first shareable listing; an empty list gives false.
     */
    private boolean containShareableListing(List<ListingSummary> listingSummaries) {
        for (ListingSummary listingSummary : listingSummaries) {
            if (listingSummary.isShareable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns on the first non-shareable listing; an empty list gives false.
     */
    private boolean containNotShareableListing(List<ListingSummary> listingSummaries) {
        for (ListingSummary listingSummary : listingSummaries) {
            if (!listingSummary.isShareable()) {
                return true;
            }
        }
        return false;
    }


    private void refreshMenuItemsVisibility() {
        // Nothing is done before the fragment is attached or before any menu exists.
        if (getActivity() == null || mMenu == null)
            return;

        // Before results arrive only refine may show, as the host decides; every other item is
        // hidden.
        if (searchResults == null) {
            final boolean refineEnable = mCallback.isRefinedSearchResultMenuEnable();
            setMenuItemsVisibility(mMenu, false, refineEnable, false, false, false, false, false, false, false, false);
            return;
        }

        boolean deleteEnable = false, refineEnable = false, addToFavs = false, sendByEmail = false,
                sendBySms = false, moveToRejected = false, moveToPossibility = false, moveToFavorite = false, markAllAsViewed = false, addToCard = false;

        // Injected on each refresh; the Lazy resolves the interactor only when getValue is called.
        final Lazy<IsPortalContentClientInteractor> isPortalContentClientInteractor = inject(IsPortalContentClientInteractor.class);

        // Refine rule: in FAVORITES, the free config shows it unless the client is a portal
        // content client, and otherwise only when there is no contact id; MATRIX_SEARCH, MULTI_PIN
        // and CART never show it; SAVED_SEARCH asks the host; every other mode shows it.
        if (SearchMode.FAVORITES.equals(mSearchMode)) {
            refineEnable = getCurrentApplicationConfigInteractor.getValue().execute().isFree() ?
                    !isPortalContentClientInteractor.getValue().execute() :
                    TextUtils.isEmpty(mCallback.getContactId());
        } else if (!(SearchMode.MATRIX_SEARCH.equals(mSearchMode) || SearchMode.MULTI_PIN.equals(mSearchMode) || SearchMode.CART.equals(mSearchMode))) {
            refineEnable = SearchMode.SAVED_SEARCH.equals(mSearchMode) ? mCallback.isRefinedSearchResultMenuEnable() : true;
        }

        // && binds tighter than ||, so this reads: favorites by status exist and either a non-free
        // config with a contact id or a free config for a portal content client. That branch shows
        // the move items and mark-all; the other shows delete or add-to-favorites plus both share
        // items.
        if (FavoritesUtil.hasFavoritesByStatus() && (!getCurrentApplicationConfigInteractor.getValue().execute().isFree() && !TextUtils.isEmpty(mCallback.getContactId()) || getCurrentApplicationConfigInteractor.getValue().execute().isFree() && isPortalContentClientInteractor.getValue().execute())) {
            updateFavoriteActionMenuItemLabel(R.id.menu_move_to_rejected, FavoriteStatusType.REJECTED, R.string.common_favorite_status_rejected);
            updateFavoriteActionMenuItemLabel(R.id.menu_move_to_favorite, FavoriteStatusType.FAVORITE, R.string.common_favorite_status_favorites);
            updateFavoriteActionMenuItemLabel(R.id.menu_move_to_possibility, FavoriteStatusType.POSSIBILITY, R.string.common_favorite_status_possibilities);

            final Lazy<IsUserFeatureAllowedInteractor> isUserFeatureAllowedInteractor = inject(IsUserFeatureAllowedInteractor.class);
            // The possibility move depends on a user permission; rejected, favorite and mark-all
            // always show in this branch.
            moveToPossibility = isUserFeatureAllowedInteractor.getValue().execute(UserFeaturePermissionType.IS_POSSIBILITIES_AVAILABLE);
            moveToRejected = markAllAsViewed = true;
            moveToFavorite = true;

        } else {
            // Delete is only considered in FAVORITES mode.
            if (SearchMode.FAVORITES.equals(mSearchMode))
                deleteEnable = isDeleteVisibleForFavoriteViewMode();

            // With delete enabled and no contact id, delete is titled as removal from favorites;
            // in any other case add-to-favorites shows, and delete keeps its value, so both can
            // show when a contact id exists.
            if (deleteEnable && TextUtils.isEmpty(mCallback.getContactId())) {
                MenuItem deleteMenuItem = mMenu.findItem(R.id.menu_delete);
                if (deleteMenuItem != null)
                    deleteMenuItem.setTitle(getString(R.string.common_action_favorite_statuses_remove_from, getFavoriteString()));
            } else {
                addToFavs = true;
                MenuItem addToFavoritesMenuItem = mMenu.findItem(R.id.menu_add_to_favorites);
                if (addToFavoritesMenuItem != null)
                    addToFavoritesMenuItem.setTitle(getString(R.string.common_action_favorite_statuses_add_to, getFavoriteString()));
            }
            // The share items show only in this branch.
            sendByEmail = sendBySms = true;
        }

        // In cart mode delete always shows, retitled for the cart, provided the current menu has
        // that item.
        if (SearchMode.CART.equals(mSearchMode)) {
            if (mMenu.findItem(R.id.menu_delete) != null) {
                deleteEnable = true;
                mMenu.findItem(R.id.menu_delete).setTitle(R.string.cart_content_delete_cart_menu_title);
            }
        }

        final Lazy<IsUserFeatureAllowedInteractor> isUserFeatureAllowedInteractor = inject(IsUserFeatureAllowedInteractor.class);

        // The cart item shows when the user may use carts, the mode is neither CART nor MULTI_PIN,
        // and the current menu has the item.
        if (isUserFeatureAllowedInteractor.getValue().execute(UserFeaturePermissionType.IS_CART_AVAILABLE) && !SearchMode.CART.equals(mSearchMode) && !SearchMode.MULTI_PIN.equals(mSearchMode) && mMenu.findItem(R.id.add_to_card) != null) {
            addToCard = true;
            mMenu.findItem(R.id.add_to_card).setTitle(R.string.listing_list_add_to_cart);
        }

        setMenuItemsVisibility(mMenu, deleteEnable, refineEnable, addToFavs, sendByEmail, sendBySms, moveToRejected, moveToPossibility, moveToFavorite, addToCard, markAllAsViewed);
    }

    private String getFavoriteString() {
        // The third argument is true for every language key except French, compared ignoring case.
        return UIUtil.getString(getResources(), R.string.common_favorite_status_favorites, !Locale.FRENCH.getLanguage().equalsIgnoreCase(getCurrentLanguageInteractor.getValue().execute().getKey()));
    }

    private void updateFavoriteActionMenuItemLabel(int menuId, FavoriteStatusType targetStatusType, int statusTypeLabelResourceId) {
        final MenuItem menuItem = mMenu.findItem(menuId);
        if (menuItem != null) {
            menuItem.setTitle(getLinkedListingActionLabel(targetStatusType, statusTypeLabelResourceId));
        }
    }

    /**
     * Outside FAVORITES the label is add-to; inside, the status being viewed reads remove-from and
     * any other reads move-to. Example: viewing REJECTED, the rejected item reads remove-from and
     * the favorite item reads move-to.
     */
    private String getLinkedListingActionLabel(FavoriteStatusType targetStatusType, int statusTypeLabelResourceId) {
        final String targetStatus = UIUtil.getString(getResources(), statusTypeLabelResourceId, !Locale.FRENCH.getLanguage().equalsIgnoreCase(getCurrentLanguageInteractor.getValue().execute().getKey()));
        if (!SearchMode.FAVORITES.equals(mSearchMode)) {
            return getString(R.string.common_action_favorite_statuses_add_to, targetStatus);
        }
        if (targetStatusType.equals(mCallback.getFavoriteStatusType())) {
            return getString(R.string.common_action_favorite_statuses_remove_from, targetStatus);
        }
        return getString(R.string.common_action_favorite_statuses_move_to, targetStatus);
    }

    private boolean isDeleteVisibleForFavoriteViewMode() {
        // Delete is hidden only when all hold: FAVORITES mode, a non-null contact id, a non-free
        // config, and a REJECTED or FAVORITE status.
        return !(SearchMode.FAVORITES == mSearchMode && mCallback.getContactId() != null && !getCurrentApplicationConfigInteractor.getValue().execute().isFree() && (mCallback.getFavoriteStatusType() == FavoriteStatusType.REJECTED || mCallback.getFavoriteStatusType() == FavoriteStatusType.FAVORITE));
    }

    private void setMenuItemsVisibility(Menu menu, boolean deleteEnable, boolean refineEnable, boolean addToFavs, boolean sendByEmail, boolean sendBySms, boolean moveToRejected, boolean moveToPossibility, boolean moveToFavorite, boolean addToCard, boolean markAllAsViewed) {
        // A null menu is ignored, and setMenuItemVisibility skips each item the current menu
        // lacks.
        if (menu == null)
            return;

        MenuItem menuItemDelete = menu.findItem(R.id.menu_delete);
        MenuItem menuItemRefine = menu.findItem(R.id.menu_refine);
        MenuItem menuItemAddToFavorites = menu.findItem(R.id.menu_add_to_favorites);
        MenuItem menuItemSendByEmail = menu.findItem(R.id.menu_send_by_email);
        MenuItem menuItemSendBySms = menu.findItem(R.id.menu_send_by_sms);
        MenuItem menuItemMoveToRejected = menu.findItem(R.id.menu_move_to_rejected);
        MenuItem menuItemMoveToPossibility = menu.findItem(R.id.menu_move_to_possibility);
        MenuItem menuItemMoveToFavorite = menu.findItem(R.id.menu_move_to_favorite);
        MenuItem menuItemAddToCard = menu.findItem(R.id.add_to_card);
        MenuItem menuItemMarkAllAsViewed = menu.findItem(R.id.mark_all_as_viewed);

        setMenuItemVisibility(menuItemDelete, deleteEnable);
        setMenuItemVisibility(menuItemRefine, refineEnable);
        setMenuItemVisibility(menuItemAddToFavorites, addToFavs);
        setMenuItemVisibility(menuItemSendByEmail, sendByEmail);
        setMenuItemVisibility(menuItemSendBySms, sendBySms);
        setMenuItemVisibility(menuItemMoveToRejected, moveToRejected);
        setMenuItemVisibility(menuItemMoveToPossibility, moveToPossibility);
        setMenuItemVisibility(menuItemMoveToFavorite, moveToFavorite);
        setMenuItemVisibility(menuItemAddToCard, addToCard);
        setMenuItemVisibility(menuItemMarkAllAsViewed, markAllAsViewed);

    }

    private void setMenuItemVisibility(MenuItem menuItem, boolean enable) {
        if (menuItem != null)
            menuItem.setVisible(enable);
    }

    /**
     * Check if an action mode is started
     *
     * @return True if an action mode is started, false else.
     */
    private boolean isActionModeStarted() {
        return mSelectedActionMode != null;
    }

    /**
     * Start an action mode.
     *
     * @param actionMode ID of the action mode (delete, favorites...)
     */
    private void startActionMode(int actionMode) {
        // A mode that is already running is kept and the new mode id is ignored.
        if (!isActionModeStarted()) {
            mSelectedActionBarCallBack = new ActionBarCallBack(actionMode);
            ((AppCompatActivity) requireActivity()).startSupportActionMode(mSelectedActionBarCallBack);
        }

        // mSelectedActionMode is only filled in by onPrepareActionMode; until then this label
        // update does nothing.
        updateActionModeSelectedLabel();
    }

    /**
     * Finish action mode.
     */
    public void finishActionMode() {
        if (mSelectedActionMode != null) {
            // Finishing the mode also runs onDestroyActionMode, which clears the adapter's
            // selection.
            mSelectedActionMode.finish();
            mSelectedActionMode = null;
        }
        // Cleared even when no mode was running, so a callback created before its mode was
        // prepared does not linger.
        mSelectedActionBarCallBack = null;
    }

    /*
     * Update the right side label of the action bar with the number of listings selected
     */
    private void updateActionModeSelectedLabel() {
        if (mSelectedActionMode != null) {
            // The title shows the selected count, and the branding color is applied again on every
            // update.
            mSelectedActionMode.setTitle(UIUtil.getSelectedString(getResources(), mAdapter.getSelectedItemCount()));
            applyBrandingColorToActionModeBackground();
        }
    }

    private void applyBrandingColorToActionModeBackground() {
        // The private mContextView field of StandaloneActionMode is read by reflection to color
        // the contextual bar; if the field is missing or cannot be read, the stack trace is
        // printed and the background stays as it was.
        StandaloneActionMode actionMode = (StandaloneActionMode) mSelectedActionMode;
        Field field = null;
        try {
            field = StandaloneActionMode.class.getDeclaredField("mContextView");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        Object contextView = null;
        if (field != null) {
            field.setAccessible(true);
            try {
                contextView = field.get(actionMode);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (contextView != null) {
            View view = (View) contextView;
            // The background becomes a plain ColorDrawable of the injected branding primary color.
            ColorDrawable colorDrawable = new ColorDrawable(inject(BrandingColorProvider.class).getValue().getPrimaryColor());
            view.setBackground(colorDrawable);
        }
    }

    private void setNoResultsVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden text takes no space.
        mBinding.noResultTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showHideSortFilterLayout() {
        // The sort row shows only when results exist with at least one listing.
        mBinding.sortByLayout.setVisibility(searchResults != null && searchResults.getListings().size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void initCurrentSortFilterLabel() {
        // The label comes from the host's sort filter; when the host has a favorite status, the
        // status-aware overload replaces it.
        ListingSortFilter sortFilter = mCallback.getSortFilter();
        Lazy<GetListingSortFilterSelectionLabelInteractor> getListingSortFilterLabelInteractor = inject(GetListingSortFilterSelectionLabelInteractor.class);
        String sortFilterLabel = getListingSortFilterLabelInteractor.getValue().execute(sortFilter);

        if (mCallback.getFavoriteStatusType() != null)
            sortFilterLabel = getListingSortFilterLabelInteractor.getValue().execute(sortFilter, mCallback.getFavoriteStatusType());

        mBinding.sortByTextView.setText(sortFilterLabel);
    }

    private void showSortFilterDialog() {
        // The tag lets onCreate find a restored picker and reattach its confirm listener after
        // recreation.
        ListingSortFilterPickerDialog dialog = ListingSortFilterPickerDialog.newInstance(mCallback.getViewMode(), mCallback.getSortFilter(), mCallback.getFavoriteStatusType());
        dialog.setOnSelectionConfirmed(this::onSortFilterConfirmed);
        dialog.show(getChildFragmentManager(), "sortFilterPickerDialogFragment");
    }

    /**
     * Returns Unit because the picker's listener is a Kotlin function type.
     */
    private Unit onSortFilterConfirmed(ListingSortFilter sortFilter) {
        setSortFilter(sortFilter, true);
        return Unit.INSTANCE;
    }

    private void setSortFilter(ListingSortFilter listingSortFilter, boolean sendToServer) {
        // A distance sort with no known location is applied only when it must be sent: at once if
        // fine location is granted, or else stored and permission is asked, with the observer
        // applying it on GRANTED. When not sending, it is skipped; any other sort, or a known
        // location, is applied directly.
        if (mCurrentDeviceLocation == null && listingSortFilter.getSortFilterType() instanceof ListingSortFilterType.Distance) {
            // verify if location permission is granted
            if (sendToServer) {
                if (ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    applySortFilter(listingSortFilter, true);
                } else {
                    mDesiredSortFilter = listingSortFilter;
                    mLocationPermissionController.askPermission();
                }
            }
        } else {
            applySortFilter(listingSortFilter, sendToServer);
        }
    }

    private void applySortFilter(ListingSortFilter listingSortFilter, boolean shouldSendToServer) {
        // The host stores the sort filter and sends it when asked; the label is then rebuilt from
        // the host's value.
        mCallback.setSortFilter(listingSortFilter, shouldSendToServer);
        initCurrentSortFilterLabel();
    }

    /**
     * Synchronized since both onStart and onResume call it; a null last location leaves the
     * previous value in place.
     */
    private synchronized void updateCurrentDeviceLocation() {
        final Location currentLocation = LocationUtils.getLastKnownLocation(requireActivity(), false);
        if (currentLocation != null) {
            mCurrentDeviceLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    @Override
    public void notifyListingsSearchResultsChanged(final ListingSearchResults searchResults) {
        // Stored in the inherited field that the menu, sort row, adapter and selection helpers all
        // read.
        this.searchResults = searchResults;

        // The empty text shows only after a search that returned zero listings, and never in
        // FAVORITES mode.
        setNoResultsVisibility(this.searchResults.hasBeenSearched() && this.searchResults.getListingsCount() == 0 && mSearchMode != SearchMode.FAVORITES);

        // The menu and sort row are refreshed first, then the adapter gets the data, then the
        // internal progress bar is hidden and saving is enabled.
        refreshMenuItemsVisibility();
        showHideSortFilterLayout();

        initAdapter();

        hideInternalProgress();
        setSaveSearchButtonEnabled();
    }

    @Override
    protected void onFilterCountChanged(int filterCount) {
        // Null until the options menu is created; the popup menu never sets it.
        if (mRefineMenuItem != null)
            mRefineMenuItem.setTitle(UIUtil.getFilterLabel(getContext(), filterCount));
    }

    private void updateSaveButtonVisibility() {
        mBinding.saveSearchButton.setVisibility(isSaveSearchButtonVisible() ? View.VISIBLE : View.GONE);
    }

    private boolean isSaveSearchButtonVisible() {
        // The save button shows only in ADVANCED, MAP and SAVED_SEARCH modes.
        return !(SearchMode.MULTI_PIN.equals(mSearchMode) || SearchMode.MLS.equals(mSearchMode))
                && (SearchMode.ADVANCED.equals(mSearchMode)
                || SearchMode.MAP.equals(mSearchMode)
                || SearchMode.SAVED_SEARCH.equals(mSearchMode));
    }

    @Override
    public void notifyLoading(boolean isLoading) {
        // Label and menu are refreshed on every loading change; the empty text is hidden while
        // loading and shown again only by notifyListingsSearchResultsChanged. Saving is disabled
        // while loading.
        initCurrentSortFilterLabel();
        refreshMenuItemsVisibility();

        if (isLoading) {
            setNoResultsVisibility(false);
        }

        showInternalProgress(isLoading);
        mBinding.saveSearchButton.setEnabled(!isLoading);
    }

    private void observeShareListingPublicByEmail() {
        // Opens the email composer with no recipient, using the subject and content the view model
        // produced.
        viewModel.getListingPublicEmail().observe(getViewLifecycleOwner(), shareListingData -> {
            if (shareListingData != null) {
                IntentUtil.openComposeEmail(getActivity(), null, shareListingData.getSubject(),
                        shareListingData.getContent());
            }
        });
    }

    private void observeShareListingBySms() {
        // Only the contact-picker path sets the phone number, so the free-config SMS goes out with
        // a null number; it is reset after use so a later emission does not reuse it.
        viewModel.getShareSmsListingData().observe(getViewLifecycleOwner(), shareListingData -> {
            if (shareListingData != null) {
                IntentUtil.sendSMS(requireActivity(), shareListingData.getContent(), mPhoneNumberToShareTo);
                mPhoneNumberToShareTo = null;
            }
        });
    }

    private void observeError() {
        viewModel.getError().observe(getViewLifecycleOwner(), error -> {
            if (error != null) {
                ErrorDialogs.showErrorDialog(error);
            }
        });
    }

    private void startSendByEmailAction() {
        // Free config asks the view model for a public email; otherwise the listings go to the
        // send-email screen.
        if (validateListingToShareSelections()) {
            if (getCurrentApplicationConfigInteractor.getValue().execute().isFree()) {
                sendGetListingPublicEmail();
            } else {
                openSendListingEmailActivity();
            }
        }
    }

    private boolean validateListingToShareSelections() {
        // Example: three selected, one not shareable: a toast is shown, that one is deselected,
        // and the list is read again so two are shared. With none shareable the share stops here.
        mListingsToShare = mAdapter.getSelectedItems();
        if (!validateContainShareableListings(mListingsToShare))
            return false;

        if (containNotShareableListing(mListingsToShare))
            removeNotShareableListingFromSelection();

        return true;
    }

    private void removeNotShareableListingFromSelection() {
        unselectNotShareableListings();
        AppToast.makeText(requireContext(), R.string.listings_some_not_shareable_message, Toast.LENGTH_LONG).show();
        mListingsToShare = mAdapter.getSelectedItems();
    }

    private void unselectNotShareableListings() {
        // Adapter positions follow the listing order passed to it in initAdapter, so each index
        // here matches a row.
        for (int index = 0; index < searchResults.getListings().size(); index++) {
            if (!searchResults.getListings().get(index).isShareable()) {
                mAdapter.toggleSelection(index, false);
            }
        }
    }

    private void toggleShareableSelection(boolean isSelected) {
        // Only shareable rows change; the others keep their selection state.
        for (int index = 0; index < searchResults.getListings().size(); index++) {
            ListingSummary summary = searchResults.getListings().get(index);
            if (summary.isShareable()) {
                mAdapter.toggleSelection(index, isSelected);
            }
        }
    }

    private void startSendBySmsAction() {
        // Same validation as email; free config asks for a public SMS, otherwise a contact is
        // picked first.
        if (validateListingToShareSelections()) {
            if (getCurrentApplicationConfigInteractor.getValue().execute().isFree()) {
                sendGetListingPublicSMS();
            } else {
                openSelectContactToSendBySMS();
            }
        }
    }

    private boolean validateContainShareableListings(List<ListingSummary> listings) {
        if (!containShareableListing(listings)) {
            // UIUtil picks between the two messages by the size of the selection.
            String message = UIUtil.getSingularOrPluralString(requireContext().getResources(), R.string.listings_not_shareable_message, R.string.listings_all_not_shareable_message, listings.size());
            AppToast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void sendGetListingPublicEmail() {
        // One tracking event per shared listing is recorded before the request is made.
        DefaultApp.getTrackerController().onListingsShared(getListingsEvents());
        viewModel.sendGetListingPublicEmail(mListingsToShare);
    }

    private List<ListingTrackerEvent> getListingsEvents() {
        final List<ListingTrackerEvent> events = new ArrayList<>();
        for (ListingSummary listingSummary : mListingsToShare) {
            events.add(listingSummary.buildTrackingEvent());
        }
        return events;
    }

    private void sendGetListingPublicSMS() {
        DefaultApp.getTrackerController().onListingsShared(getListingsEvents());
        viewModel.sendGetListingPublicSMS(mListingsToShare);
    }

    private void openSendListingEmailActivity() {
        final Intent intent = new Intent(getContext(), SendListingEmailActivity.class);
        // The listings reach the send-email screen through the in-memory holder rather than intent
        // extras.
        EnterActivityDataHolder.INSTANCE.setData(mListingsToShare);
        startActivity(intent);
    }

    private void openSelectContactToSendBySMS() {
        Intent intent = new Intent(getContext(), ContactsActivity.class);
        // The picker may be left without a choice; its result comes back to onActivityResult under
        // the request code below.
        intent.putExtra(ContactsActivity.IntentKey.CAN_SKIP_SELECTION.getKey(), true);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CONTACT_TO_SEND_SMS);
    }

    /**
     * Request code for the contact picker; onActivityResult resumes the agent SMS only for this
     * code and RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_CONTACT_TO_SEND_SMS = 1;

    private void resumeAgentAppActionSendBySMS(String cellular, String language) {
        // With no pending share, such as none saved before a recreation, nothing is sent.
        if (mListingsToShare == null) {
            return;
        }

        DefaultApp.getTrackerController().onListingsShared(getListingsEvents());

        // The number waits for the SMS data observer; the share list is cleared after the request
        // so another result cannot resend it.
        mPhoneNumberToShareTo = cellular;

        viewModel.sendGetListingAgentSMS(mListingsToShare, language);

        mListingsToShare = null;
    }

    private void showInternalProgress(boolean isLoading) {
        // Only with internal progress enabled: loading hides the list and shows the bar; loading
        // false hides the bar but leaves the list hidden until hideInternalProgress runs with new
        // results.
        if (mIsInternalProgressVisible) {
            if (isLoading)
                mBinding.recyclerView.setVisibility(View.GONE);

            mBinding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    private void hideInternalProgress() {
        if (mIsInternalProgressVisible) {
            // Results arrived, so the list comes back and the bar goes away.
            mBinding.recyclerView.setVisibility(View.VISIBLE);
            mBinding.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the fragment ends any contextual mode; showing it syncs the save button with
        // whether the host can save.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            finishActionMode();
        } else if (mCallback != null) {
            if (mCallback.canSaveSearch()) {
                setSaveSearchButtonEnabled();
            } else {
                setSaveSearchButtonDisabled();
            }
        }
    }

    private void showMarkAllAsViewedDialog() {
        // Confirming asks the host for the ids to mark and marks them read; without a host nothing
        // happens. The negative button only dismisses.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        AlertDialog dialog = builder.setMessage(R.string.common_action_mark_all_viewed_message)
                .setPositiveButton(R.string.common_action_mark_all_viewed_button, (dialogInterface, which) -> {
                    if (mCallback != null) {
                        markAllAsRead(mCallback.onMarkAllAsReadClicked());
                    }
                })
                .setNegativeButton(R.string.common_no, (dialogInterface, which) -> dialogInterface.dismiss())
                .create();
        dialog.show();
    }

    /**
     * Callback to manage action mode item selection.
     */
    private class ActionBarCallBack implements ActionMode.Callback {

        /**
         * Fixed at construction; allSelected tracks the select-all toggle for this mode only,
         * starting cleared.
         */
        private final int actionModeId;
        private boolean allSelected = false;


        public int getActionModeId() {
            return actionModeId;
        }

        private ActionBarCallBack(int actionMode) {
            actionModeId = actionMode;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Each mode id inflates its own menu; any id without a case gets the choose menu.
            final MenuInflater menuInflater = mode.getMenuInflater();

            switch (actionModeId) {
                case MODE_ADD_TO_FAVORITES:
                    menuInflater.inflate(R.menu.search_results_list_add_to_fav, menu);
                    break;

                case MODE_SEND_BY_EMAIL:
                    menuInflater.inflate(R.menu.search_results_list_send_by_email, menu);
                    break;

                case MODE_SEND_BY_SMS:
                    menuInflater.inflate(R.menu.search_results_list_send_by_sms, menu);
                    break;

                case MODE_DELETE:
                    menuInflater.inflate(R.menu.search_results_list_delete, menu);

                    break;
                case MODE_MOVE_TO_REJECTED:
                    menuInflater.inflate(R.menu.search_results_list_move_to_rejected, menu);
                    break;
                case MODE_MOVE_TO_POSSIBILITY:
                    menuInflater.inflate(R.menu.search_results_list_move_to_possibility, menu);
                    break;
                case MODE_MOVE_TO_FAVORITE:
                    menuInflater.inflate(R.menu.search_results_list_move_to_favorite, menu);
                    break;
                case MODE_ADD_TO_CARD:
                    menuInflater.inflate(R.menu.search_results_list_add_to_card, menu);
                    break;
                case MODE_CHOOSE:
                default:
                    menuInflater.inflate(R.menu.search_results_list_choose, menu);
                    break;
            }

            // The contextual menu replaces mMenu and is refreshed so only items allowed in the
            // current state show.
            mMenu = menu;

            refreshMenuItemsVisibility();

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            final int itemId = item.getItemId();
            // Select all returns false, so the item is not treated as handled and the mode stays
            // open.
            if (itemId == R.id.menu_select_all) {
                startActionSelectAllListings();
                return false;
            }

            // With nothing selected every other action shows a toast and keeps the mode open.
            if (mAdapter.getSelectedItemCount() == 0) {
                AppToast.makeText(getActivity(), R.string.common_no_selection, Toast.LENGTH_LONG).show();
                return true;
            }

            if (itemId == R.id.menu_add_to_favorites) {
                // The selection is copied before finishing, since finishing runs
                // onDestroyActionMode, which clears the adapter's selection.
                mCallback.addListingsToFavorites(new ArrayList<>(mAdapter.getSelectedItems()), FavoriteStatusType.FAVORITE);
                mode.finish();
                return true;
            } else if (itemId == R.id.menu_move_to_rejected) {
                executeFavoriteAction(FavoriteStatusType.REJECTED);
                mode.finish();
                return true;
            } else if (itemId == R.id.menu_move_to_favorite) {
                executeFavoriteAction(FavoriteStatusType.FAVORITE);
                mode.finish();
                return true;
            } else if (itemId == R.id.menu_move_to_possibility) {
                executeFavoriteAction(FavoriteStatusType.POSSIBILITY);
                mode.finish();
                return true;
            } else if (itemId == R.id.menu_send_by_email) {
                // The share actions read the selection before finishing for the same reason.
                startSendByEmailAction();
                mode.finish();
                return true;
            } else if (itemId == R.id.menu_send_by_sms) {
                startSendBySmsAction();
                mode.finish();
                return true;
            } else if (itemId == R.id.menu_delete) {
                mCallback.deleteSelectedListings(new ArrayList<>(mAdapter.getSelectedItems()));
                mode.finish();
                return true;
            } else if (itemId == R.id.add_to_card) {
                startAddToCardActivity();
                mode.finish();
                return true;
            } else if (itemId == R.id.mark_all_as_viewed) {
                // Mark all as viewed only opens the dialog and leaves the mode running.
                showMarkAllAsViewedDialog();
                return true;
            }

            return false;
        }

        private void startActionSelectAllListings() {
            // Flips on each press: the first selects, the next clears. In share modes only
            // shareable listings get selected.
            allSelected = !allSelected;
            if (allSelected) {
                if (isShareActionModeStarted())
                    selectShareableListings();
                else
                    selectAllListings();
            } else {
                clearSelectedListings();
            }
            updateActionModeSelectedLabel();
        }

        private void selectAllListings() {
            mAdapter.toggleAllSelection(true);
        }

        private void selectShareableListings() {
            toggleShareableSelection(true);
            // A size of zero after selecting every shareable row means no listing is shareable.
            if (mAdapter.getSelectedItems().size() == 0) {
                AppToast.makeText(requireContext(), R.string.listings_all_not_shareable_message, Toast.LENGTH_LONG).show();
            }
        }

        private void clearSelectedListings() {
            mAdapter.toggleAllSelection(false);
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, so both fields are cleared and the adapter leaves
            // selection mode with no items selected.
            mSelectedActionMode = null;
            mSelectedActionBarCallBack = null;
            mAdapter.setIsInSelectionMode(false);
            mAdapter.clearSelection();
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            // The mode is stored here; returning false reports that the menu was not changed.
            mSelectedActionMode = mode;
            if (mAdapter != null)
                mAdapter.setIsInSelectionMode(true);

            return false;
        }

        private void executeFavoriteAction(FavoriteStatusType newFavoriteStatusType) {
            // Picking the status already being viewed, or none, means removal. Example: viewing
            // FAVORITE and choosing move-to-favorite deletes the selection; choosing REJECTED adds
            // it with that status.
            if (newFavoriteStatusType == null || newFavoriteStatusType.equals(mCallback.getFavoriteStatusType()))
                mCallback.deleteSelectedListings(new ArrayList<>(mAdapter.getSelectedItems()));
            else
                mCallback.addListingsToFavorites(new ArrayList<>(mAdapter.getSelectedItems()), newFavoriteStatusType);
        }
    }

    private void startAddToCardActivity() {
        Intent intent = new Intent(getContext(), AddToCartContactPickerActivity.class);

        // Ids are sent under the listingIds extra, in the adapter's selection order.
        ArrayList<String> listingIds = new ArrayList<>();
        for (ListingSummary listingSummary : mAdapter.getSelectedItems()
        ) {
            listingIds.add(listingSummary.getId());
        }

        intent.putStringArrayListExtra("listingIds", listingIds);
        startActivity(intent);
    }


    public void scrollToTop() {
        // Jumps to the first row and expands the app bar so the top of the list shows.
        mBinding.recyclerView.scrollToPosition(0);
        mBinding.appBarLayout.setExpanded(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the location controller first; the contact pick is then
        // handled only for RESULT_OK, with missing cellular or language strings replaced by
        // DataUtil.getValueOrEmpty.
        mLocationPermissionController.onActivityResult(requestCode);

        if (requestCode == REQUEST_CODE_SELECT_CONTACT_TO_SEND_SMS) {
            if (resultCode == Activity.RESULT_OK) {
                resumeAgentAppActionSendBySMS(DataUtil.getValueOrEmpty(data.getStringExtra(ContactsActivity.ResultKey.CELLULAR.getKey())),
                        DataUtil.getValueOrEmpty(data.getStringExtra(ContactsActivity.ResultKey.LANGUAGE.getKey())));
            }
        }
    }

    /**
     * Enum to specify the Intent argument keys.
     */
    public enum ArgumentKey {
        /**
         * Short keys under which getBundle stores the search mode and the internal progress flag.
         */
        VIEWMODE("vm"),
        IS_INTERNAL_PROGRESS_VISIBLE("wp");

        private final String key;

        ArgumentKey(final String key) {
            this.key = key;
        }

        /**
         * Getter for the value.
         *
         * @return The value.
         */
        public String getKey() {
            return key;
        }
    }
}
