/*
 * Gives the map and list pages a common base. onAttach finds the host that implements
 * OnFragmentEventListener, and the pages call back through it. The host pushes each result by
 * setting searchResults and then calling notifyListingsSearchResultsChanged. It also reports
 * loading and filter count changes through the other abstract methods. getSearchResultViewModel
 * reads the same view model instance the host keeps.
 */
package com.alsavia.ui.search.results;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.gms.maps.model.LatLng;
import com.quanelor.data.listing.FavoriteStatusType;
import com.quanelor.data.listing.ListingSummary;
import com.quanelor.data.search.SearchMode;
import com.quanelor.data.search.results.ListingSearchResults;
import com.quanelor.data.sortfilter.ListingSortFilter;
import com.alsavia.ui.search.results.viewmodel.SearchResultViewModel;

import java.util.List;

/**
 * Base of the views that show one search's results (the map and the list). The host (the parent
 * fragment, else the activity) runs the search and hands each view its results.
 */
public abstract class SearchResultsBaseFragment extends Fragment {

    /**
     * Stays null when neither the parent fragment nor the context implements the listener.
     */
    protected OnFragmentEventListener mCallback;
    /**
     * SearchResultsFragment writes this just before calling notifyListingsSearchResultsChanged, so
     * implementations can read it there or later.
     */
    protected ListingSearchResults searchResults;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent is checked first, so a page nested in SearchResultsFragment reports to that
        // fragment even when the activity also implements the listener.
        if (getParentFragment() instanceof OnFragmentEventListener) {
            mCallback = (OnFragmentEventListener) getParentFragment();
        } else if (context instanceof OnFragmentEventListener) {
            mCallback = (OnFragmentEventListener) context;
        }
    }

    /**
     * Called on the main thread from the host's observers, each time the search delivers a result.
     */
    public abstract void notifyListingsSearchResultsChanged(ListingSearchResults searchResults);

    /**
     * True while the host's search runs and false once it ends.
     */
    public abstract void notifyLoading(boolean isLoading);

    /**
     * The host calls this after the criteria change, before it searches again.
     */
    protected abstract void onFilterCountChanged(int filterCount);

    /**
     * The search state is shared with the host: the parent fragment when there is one, else the
     * activity.
     */
    public SearchResultViewModel getSearchResultViewModel() {
        // get() with the default key returns one instance per owner. Under SearchResultsFragment
        // the owner is that fragment, whose viewModels() instance is the same object.
        final ViewModelStoreOwner owner = getParentFragment() != null ? getParentFragment() : requireActivity();
        return new ViewModelProvider(owner).get(SearchResultViewModel.class);
    }

    public int getFilterCount() {
        // Read fresh from the view model on each call, not cached.
        return getSearchResultViewModel().getFilterCount();
    }

    /**
     * Implemented by the host of the result views.
     */
    public interface OnFragmentEventListener {

        void onScrollSearchResults();

        void openListingView(ListingSummary listing, ListingOpenStartState openStartState);

        String getContactId();

        FavoriteStatusType getFavoriteStatusType();

        SearchMode getViewMode();

        ListingSortFilter getSortFilter();

        /**
         * SearchResultsFragment only stores the sort when sendToServer is false, and searches
         * again when it is true.
         */
        void setSortFilter(ListingSortFilter sortFilter, boolean sendToServer);

        void setCurrentView(SearchResultsBaseFragment view);

        void saveSearch();

        boolean canSaveSearch();

        void setCanSaveSearch(boolean canSave);

        void onRefineClicked();

        boolean isRefinedSearchResultMenuEnable();

        void onRefreshBadges();

        /**
         * Returns the ids of the listings to mark as read; the host does not mark them itself.
         */
        List<String> onMarkAllAsReadClicked();

        void addListingsToFavorites(List<ListingSummary> listings, FavoriteStatusType favoriteStatusType);

        void deleteSelectedListings(List<ListingSummary> listings);

        boolean isSearching();

        LatLng getCurrentUserLocation();

        /**
         * The listener runs at once when fine location is already granted. Otherwise it waits for
         * the permission result and runs only if access is granted.
         */
        void requestLocationPermissionOrActivateLocationUpdate(boolean forceRequest,
                SearchResultsFragment.OnActivateLocationUpdateListener listener);
    }
}
