package com.alsavia.ui.listingInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.alsavia.data.EnterActivityDataHolder;
import com.alsavia.repository.ListingInfoRepository;
import com.quanelor.data.listing.ListingDetail;
import com.quanelor.data.listing.ListingSummary;
import com.quanelor.data.listing.favorite.FavoriteInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * State of a listing screen: the listing shown (its summary from the list it was opened from, its
 * details from the listings service once asked for or once the sheet is fully open), its favorite
 * entry, and what the list behind must refresh: the listings opened here, and whether it changed.
 * Written in Java because Kotlin callers use the flag and the id list both as properties and as
 * methods.
 */
public class ListingInfoViewModel extends ViewModel {
    private final ListingInfoConfig config;
    private final ListingInfoRepository repository;

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<ListingSummary> listingSummary = new MutableLiveData<>();
    private final MutableLiveData<ListingDetail> listingDetail = new MutableLiveData<>();
    // The edit link of an off-market listing; editing one is not part of this build, so no link
    // is ever posted.
    private final MutableLiveData<String> listingEditMatrixLink = new MutableLiveData<>();
    private final MutableLiveData<Throwable> exception = new MutableLiveData<>();
    private final MutableLiveData<FavoriteInfo> favoriteInfo = new MutableLiveData<>();

    @NonNull
    private String currentListingId = "";
    private boolean favoriteBannerAvailable = false;
    @NonNull
    private List<String> listingIdsListToRefreshAsRead = new ArrayList<>();
    private boolean parentListingListIsDirty = false;

    public ListingInfoViewModel(@NonNull ListingInfoConfig config, @NonNull ListingInfoRepository repository) {
        this.config = config;
        this.repository = repository;
    }

    /**
     * Shows the listing: its summary from the listings the screen was opened with, and its
     * favorite entry. The listing counts as opened, so the list behind refreshes it as read.
     */
    public void loadListing(@NonNull String listingId) {
        if (!listingId.equals(currentListingId)) {
            listingDetail.setValue(null);
        }
        currentListingId = listingId;
        if (!listingIdsListToRefreshAsRead.contains(listingId)) {
            listingIdsListToRefreshAsRead.add(listingId);
        }
        final ListingSummary summary = findListing(listingId);
        if (summary != null) {
            listingSummary.setValue(summary);
        }
        loadFavoriteInfo(listingId);
    }

    /**
     * Loads the details of the listing shown from the listings service. An answer that comes
     * after another listing was shown is dropped.
     */
    public void refreshListingDetail() {
        if (currentListingId.isEmpty()) {
            return;
        }
        final String listingId = currentListingId;
        final ListingSummary shownSummary = getShownSummary(listingId);
        loading.setValue(true);
        repository.getListingDetail(ViewModelKt.getViewModelScope(this), listingId, shownSummary, detail -> {
            if (listingId.equals(currentListingId)) {
                if (getShownSummary(listingId) == null) {
                    listingSummary.setValue(detail.getSummary());
                }
                listingDetail.setValue(detail);
            }
            loading.setValue(false);
            return Unit.INSTANCE;
        }, error -> {
            exception.setValue(error);
            loading.setValue(false);
            return Unit.INSTANCE;
        });
    }

    /**
     * The details show once the listing sheet is fully open (offset 1), so they are loaded then
     * if they are not already there or on their way.
     */
    public void setBottomSheetOffset(float offset) {
        if (offset < 1f || currentListingId.isEmpty() || Boolean.TRUE.equals(loading.getValue())) {
            return;
        }
        final ListingDetail detail = listingDetail.getValue();
        if (detail == null || !currentListingId.equals(detail.getSummary().getId())) {
            refreshListingDetail();
        }
    }

    private void loadFavoriteInfo(@NonNull String listingId) {
        repository.getFavoriteInfos(ViewModelKt.getViewModelScope(this), listingId, favoriteInfos -> {
            if (listingId.equals(currentListingId)) {
                postFavoriteInfo(listingId, favoriteInfos);
            }
            return Unit.INSTANCE;
        }, error -> {
            exception.setValue(error);
            return Unit.INSTANCE;
        });
    }

    /**
     * The entry of the list the screen was opened from comes first. A listing kept in no list gets
     * a blank entry, with the banner unavailable.
     */
    private void postFavoriteInfo(@NonNull String listingId, @NonNull List<FavoriteInfo> favoriteInfos) {
        FavoriteInfo info = null;
        for (FavoriteInfo candidate : favoriteInfos) {
            if (candidate.getStatusName() == config.getFavoriteStatusType()) {
                info = candidate;
                break;
            }
        }
        if (info == null && !favoriteInfos.isEmpty()) {
            info = favoriteInfos.get(0);
        }
        favoriteBannerAvailable = info != null;
        favoriteInfo.setValue(info != null ? info : new FavoriteInfo(listingId, false, config.getFavoriteStatusType(), null, ""));
    }

    @Nullable
    private ListingSummary getShownSummary(@NonNull String listingId) {
        final ListingSummary summary = listingSummary.getValue();
        return summary != null && listingId.equals(summary.getId()) ? summary : null;
    }

    @Nullable
    private static ListingSummary findListing(@NonNull String listingId) {
        for (ListingSummary listing : EnterActivityDataHolder.INSTANCE.getData()) {
            if (listingId.equals(listing.getId())) {
                return listing;
            }
        }
        return null;
    }

    @NonNull
    public String getCurrentListingId() {
        return currentListingId;
    }

    @NonNull
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    @NonNull
    public LiveData<ListingSummary> getListingSummary() {
        return listingSummary;
    }

    @NonNull
    public LiveData<ListingDetail> getListingDetail() {
        return listingDetail;
    }

    @NonNull
    public LiveData<String> getListingEditMatrixLink() {
        return listingEditMatrixLink;
    }

    @NonNull
    public LiveData<Throwable> getException() {
        return exception;
    }

    @NonNull
    public LiveData<FavoriteInfo> getFavoriteInfo() {
        return favoriteInfo;
    }

    /**
     * True when the listing shown is kept in a favorite list.
     */
    public boolean isFavoriteBannerAvailable() {
        return favoriteBannerAvailable;
    }

    @NonNull
    public List<String> getListingIdsListToRefreshAsRead() {
        return listingIdsListToRefreshAsRead;
    }

    public void setListingIdsListToRefreshAsRead(@NonNull List<String> listingIds) {
        listingIdsListToRefreshAsRead = new ArrayList<>(listingIds);
    }

    public boolean getParentListingListIsDirty() {
        return parentListingListIsDirty;
    }

    public void setParentListingListIsDirty(boolean parentListingListIsDirty) {
        this.parentListingListIsDirty = parentListingListIsDirty;
    }
}
