/*
 * Shows search results on a map. It builds a MapView inside a MapWrapperLayout, waits for
 * onMapReady, and then draws several things on the map: single and grouped listing pins, school
 * and place markers, layer tile overlays, a selected-parcel polygon and a polygon the user draws.
 * Camera movement drives searching. The move listener cancels any pending search and pushes the
 * live viewport to the parent callback. The idle listener either schedules a delayed search in map
 * mode or searches at once in the other modes. Marker maps, draw points, current and initial
 * bounds and the selected listing are shared by many methods, and most map work checks mMap for
 * null because the map arrives after onCreateView. New data comes in through
 * notifyListingsSearchResultsChanged and the view models observed in onCreateView.
 */
package com.alsavia.ui.search.results.map;

import static com.alsavia.ui.common.extensionfunctions.NumberExtensionFunctionsKt.getDpToPx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.quanelor.core.DataUtil;
import com.quanelor.data.listing.ListingSummary;
import com.quanelor.data.listing.favorite.FavoritesInfo;
import com.quanelor.data.listing.listingstatus.ListingStatusGroup;
import com.quanelor.data.search.RememberLastSearchType;
import com.quanelor.data.search.School;
import com.quanelor.data.search.SearchMode;
import com.quanelor.data.search.results.ListingSearchResults;
import com.quanelor.data.search.suggestion.Place;
import com.quanelor.data.searchresult.map.MapType;
import com.quanelor.data.searchresult.map.layer.LegendState;
import com.quanelor.data.searchresult.map.layer.MapLayer;
import com.quanelor.data.searchresult.map.layer.MapLayerOption;
import com.quanelor.data.searchresult.map.layer.MapLegend;
import com.quanelor.data.searchresult.map.realist.ParcelInfo;
import com.quanelor.data.tracker.ClearMapSearchFilterPopupActionValue;
import com.quanelor.exception.realist.ParcelNotAvailableException;
import com.quanelor.interactor.remoteconfig.IsMapOptionsDrawingAllowedInteractor;
import com.quanelor.interactor.search.lastsearch.config.GetRememberLastMapSearchTypeInteractor;
import com.quanelor.remotedatasource.common.RemoteServiceUtil;
import com.quanelor.remotedatasource.common.mapper.LatLngBoundsMapper;
import com.quanelor.remotedatasource.common.mapper.LatLngMapper;
import com.alsavia.DefaultApp;
import com.alsavia.R;
import com.alsavia.databinding.BottomSheetBinding;
import com.alsavia.databinding.SearchResultsMapFragBinding;
import com.alsavia.databinding.SearchResultsMapSchoolInfoBinding;
import com.alsavia.permission.LocationPermissionController;
import com.alsavia.permission.PermissionResult;
import com.alsavia.ui.ListingBottomSheetActivity;
import com.alsavia.ui.common.SettingsHelper;
import com.alsavia.ui.common.color.BrandingColorProvider;
import com.alsavia.ui.common.extensionfunctions.LatLngBoundsExtensionFunctionKt;
import com.alsavia.ui.common.extensionfunctions.LatLngExtensionFunctionKt;
import com.alsavia.ui.common.extensionfunctions.MapTypeExtensionFunctionKt;
import com.alsavia.ui.common.extensionfunctions.ParcelInfoUnitFormaterKt;
import com.alsavia.ui.listingInfo.CurrentSelectedListingViewModel;
import com.alsavia.ui.offmarketlisting.OffMarketBottomSheet;
import com.alsavia.ui.search.results.ListingOpenStartState;
import com.alsavia.ui.search.results.SearchResultsBaseFragment;
import com.alsavia.ui.search.results.SearchResultsFragment;
import com.alsavia.ui.search.results.ShowListingHandler;
import com.alsavia.ui.search.results.map.legend.LegendVisibilityStateMapper;
import com.alsavia.ui.search.results.map.legend.MapLayerLegendContainer;
import com.alsavia.ui.search.results.map.mapoptions.MapOptionBottomSheet;
import com.alsavia.ui.search.results.map.marker.MapMarkerFactory;
import com.alsavia.ui.search.results.map.marker.MultiPinMapMarkerFactory;
import com.alsavia.ui.search.results.map.scools.SchoolsViewModel;
import com.alsavia.ui.search.results.map.tileprovider.RealistTileProvider;
import com.alsavia.ui.search.results.viewmodel.SearchResultFavoritesViewModel;
import com.alsavia.ui.utils.MapMarkerUtil;
import com.alsavia.ui.utils.UIUtil;
import com.alsavia.ui.utils.dialog.ErrorDialogs;
import com.alsavia.ui.utils.location.LocationUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import kotlin.Lazy;

import org.koin.androidx.viewmodel.compat.SharedViewModelCompat;
import org.koin.androidx.viewmodel.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;

/**
 * The map arrives asynchronously through onMapReady, so any method that runs earlier must tolerate
 * a null mMap. mCallback is resolved in onAttach and is used without a null check in many places,
 * so those paths assume the fragment is attached.
 */
@SuppressWarnings({"FieldCanBeLocal", "unchecked"})
public class MapFragment extends BaseMapFragment implements OnMapReadyCallback {

    // LocationPermissionController uses this code when it sends the user to settings;
    // onActivityResult forwards every request code to the controller, which decides whether the
    // result is its own.
    public static final int REQUEST_CODE_PERMISSIONS_SETTINGS_LOCATION = 31;

    // Map mode waits this long after the camera goes idle before searching; any camera move inside
    // the window removes the pending mDoSearch from mHandler, so a fling of several moves yields
    // one search.
    private static final int MAP_IDLE_TIME_BEFORE_SEARCH_IN_MILLISECONDS = 500;

    // The MapView keeps its own state bundle, nested under this key inside the fragment state and
    // handed back to mMapView.onCreate.
    private static final String BUNDLE_KEY_MAP_STATE = "mapData";

    // Used only when there is neither a remembered camera center nor any initial bounds.
    private static final float DEFAULT_ZOOM = 3;
    private static final double DEFAULT_CENTER_LATITUDE = 51.3377124;
    private static final double DEFAULT_CENTER_LONGITUDE = -96.0845701;
    // These dp paddings are applied to the map in setupMapUiSettings and reused to shrink the size
    // passed to newLatLngBounds, to pad marker-fitted bounds and to offset the marker bottom in
    // getHiddenMarkerY.
    private static final int MAP_MARKERS_SIDES_PADDING = 20;
    private static final int MAP_MARKERS_TOP_PADDING = 55;
    private static final int MAP_MARKERS_BOTTOM_PADDING = 10;

    // Menu taps closer together than this are swallowed in onOptionsItemSelected, except the home
    // button.
    private static final long MINIMUM_TIME_BETWEEN_CLICKS_IN_MILLISECONDS = 1000;

    // A drawn shape with fewer points is discarded when the finger lifts, and
    // getCurrentPolygoneString returns null below this count.
    private static final int MIN_NUMBER_OF_DRAW_POINTS = 4;
    // Serves two roles: the minimum gap, as measured by LocationUtils.getDistanceBetweenPoints,
    // before a drag adds a new draw point, and, converted from dp to pixels, the movement that
    // turns a tap into a drag.
    private static final double MIN_DISTANCE_BETWEEN_DRAW_POINTS = 10;

    // Bundle key for mSelectedMarkerListingId across recreation.
    private static final String SELECTED_MARKER_LISTING_ID_STATE = "open_listing";

    private MapView mMapView;
    private GoogleMap mMap;
    private SearchResultsMapFragBinding mBinding;
    private LatLngBounds mCurrentBoundsLocation;
    private LatLngBounds mInitialBoundsLocation;
    // True while draw mode is on. The draw FAB toggles it, and it is set again when draw points
    // are restored or a saved search polygon is loaded.
    private boolean mUserCanDraw = false;
    // True once a closed polygon is on the map. While it is true, drag events stop adding points
    // and performSearch sends the polygon instead of a plain viewport.
    private boolean mIsPolygoneDraw = false;
    // Listing markers keyed by the grouped-listings key from searchResults; refreshMapData
    // rebuilds the map on every pass.
    private final Map<String, Marker> mMarkers = new HashMap<>();
    // Markers created while the fragment was not visible; setUserVisibleHint(true) bounces each
    // one once and then empties the map.
    private final Map<String, Marker> mMarkersToAnimateWhenMapIsVisible = new HashMap<>();
    // Keys currently drawn as multi-listing pins; refreshMapData compares group sizes against this
    // list to know when a pin must switch between single and multi.
    private final ArrayList<String> mMultiPinMarkersKeys = new ArrayList<>();
    private final Map<String, Marker> mSchoolsMarkers = new HashMap<>();
    private final Map<String, Marker> mPlacesMarkers = new HashMap<>();
    // Ordered vertices of the drawn polygon; several methods replace the Vector instead of
    // clearing it.
    private Vector<LatLng> mDrawPoints = new Vector<>();
    // Draw points stashed while drawing is disabled because the visible area is too large; they
    // are restored once the area shrinks again.
    private Vector<LatLng> mDisabledDrawPoints = new Vector<>();
    private Polygon mDrawPolygon;
    // Maximum visible diagonal allowed for a search, in the units returned by
    // LocationUtils.getLatLngBoundsDiagonaleDistance; zero or less turns the check off.
    private int mMapSearchMaxDistance;
    // Only mDoSearch is posted here, so removeCallbacksAndMessages(null) is how a pending search
    // gets cancelled.
    private final Handler mHandler = new Handler();
    private final DoSearchRun mDoSearch = new DoSearchRun();
    // Set when the camera is restored from a remembered center; the next idle in map mode then
    // skips its delayed search once and resets the flag.
    private boolean mIsBackToMap;
    private final List<Polyline> mListPolyline = new ArrayList<>();
    // Tap-versus-drag tracking used by processMapOnDrag when it is not drawing: down coordinates
    // plus a flag cleared when the finger moves past the threshold.
    private float mDownX = 0;
    private float mDownY = 0;
    private boolean mIsOnClick = false;
    // Written to and read from the saved-state bundle under SELECTED_MARKER_LISTING_ID_STATE.
    private String mSelectedMarkerListingId = "";
    // Highlighted marker and its listing. selectMarker sets both and unselectMarker clears both,
    // only when their icon update succeeds.
    private Marker mSelectedMarker = null;
    private ListingSummary mSelectedListing = null;
    // Listing to open once the camera stops moving
    private ListingSummary mListingToOpenAfterMove = null;
    // Parent listener found in onAttach; it becomes null after onDetach.
    private OnFragmentEventListener mCallback;
    private SearchMode mSearchMode;
    private Resources mResources;
    private Button mSaveSearchButton;
    private Menu mMenu;
    private MenuItem mRefineMenuItem;
    // Bounds of the last camera move made by recenterMap; asking again for equal bounds does
    // nothing.
    private LatLngBounds mPreviousBounds;
    // Camera snapshot written by setCurrentBoundsLocation and read by getInitialCameraPosition
    // when the view is rebuilt for the same fragment instance.
    private float mCurrentZoom;
    private float mCurrentBearing;
    private LatLng mCurrentMapCenter;
    private BottomSheetBehavior<View> mSchoolBottomSheetBehavior;
    private BottomSheetBinding mSchoolInfoBottomSheetBinding;
    private BottomSheetBehavior<View> mapLayerLegendBottomSheetBehavior;
    // Outline of the parcel the user selected; each new selection removes the previous one first.
    private Polygon mParcelPolygon;
    // moveToPlace sets this to false so the camera move it causes does not clear the place
    // selection; a new result set sets it back to true.
    private boolean mUserSawPlaceMarker = true;
    // Set when a recenter on the user location is requested before the map or a location exists;
    // setMapSearchViewport then only installs listeners instead of applying the last search
    // viewport.
    private boolean mMustRecenterOnUserLocationWhenMapIsReady = false;
    private final Lazy<BrandingColorProvider> colorProvider = KoinJavaComponent.inject(BrandingColorProvider.class);
    private final Lazy<IsMapOptionsDrawingAllowedInteractor> isMapOptionsDrawingAllowedInteractor = KoinJavaComponent.inject(
            IsMapOptionsDrawingAllowedInteractor.class);

    // Shared with the parent scope, so favorite changes made elsewhere reach observeFavorites and
    // re-run refreshMapData.
    private final Lazy<SearchResultFavoritesViewModel> mFavoriteViewModel = SharedViewModelCompat.sharedViewModel(this, SearchResultFavoritesViewModel.class);

    private final Lazy<SchoolsViewModel> mSchoolsViewModel = ViewModelCompat.viewModel(this, SchoolsViewModel.class);
    // Shared selected-listing state; each change is turned into marker highlighting by
    // processSelectedListingChanged.
    private final Lazy<CurrentSelectedListingViewModel> mCurrentSelectedListingViewModel =
            SharedViewModelCompat.sharedViewModel(this, CurrentSelectedListingViewModel.class);

    // Tile overlays keyed by layer key; the key being present is what stops a layer from being
    // added twice.
    private Map<String, TileOverlay> mTileOverlays = new HashMap<>();

    private LocationPermissionController mLocationPermissionController;
    // Time of the last accepted menu click. It is also stamped when the menu is created, so taps
    // within one second of menu creation are ignored.
    private long mLastClickTime;
    // Off-market parcel sheet currently shown, or null.
    private OffMarketBottomSheet offMarketBottomSheet;

    // The search mode is stored under ArgumentKey.VIEWMODE and read back in onCreate; with no
    // arguments mSearchMode stays null, and the SearchMode.X.equals(mSearchMode) comparisons used
    // throughout then evaluate to false.
    public static MapFragment newInstance(SearchMode vm) {
        MapFragment fragment = new MapFragment();

        Bundle args = new Bundle(1);
        args.putSerializable(ArgumentKey.VIEWMODE.getKey(), vm);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = requireActivity();
        mResources = activity.getResources();

        Bundle args = getArguments();
        if (args != null) {
            mSearchMode = (SearchMode) args.getSerializable(ArgumentKey.VIEWMODE.getKey());
        }

        // Read once per fragment instance; validateDistance compares the visible diagonal against
        // it.
        mMapSearchMaxDistance = SettingsHelper.getLimitMaxSearchDistance();

        // Registered in onCreate so the permission result observer is tied to the fragment
        // lifecycle rather than the view lifecycle.
        observeLocationPermission();
    }

    private void observeLocationPermission() {
        mLocationPermissionController = new LocationPermissionController(
                requireActivity(),
                R.string.permissions_location_rationale,
                R.string.permissions_location_rationale_when_dont_ask_again,
                R.string.permissions_location_unavailable_feature,
                REQUEST_CODE_PERMISSIONS_SETTINGS_LOCATION);

        // Every result updates the stored don't-ask-again flag: it is true only for
        // PERMANENTLY_DENIED, so a later grant or an ordinary denial writes false.
        mLocationPermissionController.getPermissionResult().observe(
                this,
                permissionResult -> {
                    if (permissionResult == PermissionResult.GRANTED) {
                        performSearchOnPermissionChanged();
                    }

                    SettingsHelper.saveIsMapSearchPermissionLocationDoNotAskAgain(permissionResult == PermissionResult.PERMANENTLY_DENIED);
                }
        );
    }

    // After a grant, this reinstalls the camera and click listeners and turns on the my-location
    // layer; both are no-ops before the map exists. Map mode then jumps to the user; the other
    // modes restore the viewport from the search criteria.
    public void performSearchOnPermissionChanged() {
        setOnCameraIdleListener();
        setMyLocationEnabled(true);
        if (SearchMode.MAP.equals(mSearchMode)) {
            recenterOnUserLocation(true);
        } else {
            setViewportFromSearch();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = SearchResultsMapFragBinding.inflate(inflater, container, false);

        // The listing-location mode shows no options menu.
        setHasOptionsMenu(!SearchMode.LISTING_LOCATION.equals(mSearchMode));

        bindSaveSearchButton(mBinding.getRoot());
        initUseLastSearchLayoutIfNeeded();

        //Creating the MapView
        LinearLayout mapViewContainer = mBinding.mapContainer;

        // The camera is computed before the MapView exists because GoogleMapOptions needs it at
        // construction.
        CameraPosition camera = getInitialCameraPosition();

        GoogleMapOptions options = new GoogleMapOptions();
        options.camera(camera);
        // Rotation starts disabled here but setupMapUiSettings enables rotate gestures once the
        // map is ready; the resulting bearing is tracked in mCurrentBearing.
        options.rotateGesturesEnabled(false);
        options.zoomControlsEnabled(false);
        options.tiltGesturesEnabled(false);

        mMapView = new MapView(requireActivity(), options);
        mMapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //Creating the MapWrapperLayout
        MapWrapperLayout mapWrapperLayout = new MapWrapperLayout(requireActivity());
        // The drag listener carries both freehand drawing and tap detection, so the
        // listing-location mode gets neither.
        if (!SearchMode.LISTING_LOCATION.equals(mSearchMode)) {
            mapWrapperLayout.setOnDragListener(this::processMapOnDrag);
        }
        //Adding the MapView to the MapWrapperLayout and adding MapWrapperLayout to the screen
        mapWrapperLayout.addView(mMapView);
        mapViewContainer.addView(mapWrapperLayout);

        //Restoring the saved state
        Bundle mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle(BUNDLE_KEY_MAP_STATE) : null;
        // MapView needs its lifecycle forwarded by hand: onCreate here, then onResume, onPause,
        // onDestroy, onSaveInstanceState and onLowMemory in the matching fragment callbacks.
        mMapView.onCreate(mapViewSavedInstanceState);

        if (savedInstanceState != null) {
            // Bundle.getString returns null when the key is absent, so after restore this field
            // can be null rather than empty.
            mSelectedMarkerListingId = savedInstanceState.getString(SELECTED_MARKER_LISTING_ID_STATE);
        }

        // Outside of map search mode, the map is requested after a short delay
        if (!SearchMode.MAP.equals(mSearchMode)) {
            Handler handler = new Handler();
            // The delayed request uses a Handler made on the main thread, so getMapAsync is still
            // called from the main thread 500 ms later.
            handler.postDelayed(() -> mMapView.getMapAsync(this), 500);
        } else {
            mMapView.getMapAsync(this);
        }

        MapsInitializer.initialize(requireActivity());

        initLayersFAB();
        initDrawFAB();
        initRecenterFAB();
        // Uses mCallback, so onAttach must have found a listener; the menu may not exist yet, in
        // which case setIsMenuRefineEnabled does nothing.
        setIsMenuRefineEnabled(!mCallback.isSearching());

        updateSaveButtonVisibility();

        observeFavorites();
        // mSchoolBottomSheetBehavior is created here and is used by the school visibility observer
        // registered on the next line, so this order matters.
        initSchoolBottomSheet();

        observeSchools();
        observeSelectedListing();

        // The legend sheet starts hidden and reports its settled states to the layer view model.
        initLegendBottomSheet();
        return mBinding.getRoot();
    }

    // Initialises the school view model with the mode and wires its outputs. Each list update
    // diffs the markers, each error shows a dialog, and each visibility change hides the info
    // sheet and, when schools turn on and the map exists, loads schools for the visible region.
    private void observeSchools() {
        mSchoolsViewModel.getValue().init(mSearchMode);
        mSchoolsViewModel.getValue().getSchoolList().observe(getViewLifecycleOwner(), this::updateSchoolsMarkers);
        mSchoolsViewModel.getValue().getException().observe(getViewLifecycleOwner(), (e) -> ErrorDialogs.showErrorDialog(getString(R.string.search_results_school_error)));
        mSchoolsViewModel.getValue().isSchoolVisible().observe(getViewLifecycleOwner(), (isVisible) -> {
            hideSchoolInfoBottomSheet();
            if (isVisible && (mMap != null)) {
                getSchools();
            }
        });
    }

    private void observeSelectedListing() {
        mCurrentSelectedListingViewModel.getValue().getSelectedListing().observe(getViewLifecycleOwner(), this::processSelectedListingChanged);
    }

    // Schools are diffed rather than redrawn: markers whose key disappeared are removed and only
    // new keys are added, so schools still present do not bounce again. Before the map exists the
    // list is ignored.
    private void updateSchoolsMarkers(List<School> schoolList) {
        if (mMap == null) {
            return;
        }
        filterDeletedSchoolsMarker(schoolList);
        addNewSchoolsMarkers(schoolList);
    }

    private void filterDeletedSchoolsMarker(List<School> schoolList) {
        List<String> toDeleteSchools = findToDeleteSchoolsMarker(schoolList);
        deleteSchoolsMarkers(toDeleteSchools);
    }

    // Nested scan comparing each marker key with every school key; the loop does not stop at the
    // first match. With 3 markers and a list of 2 schools sharing one key, 2 keys are returned.
    private List<String> findToDeleteSchoolsMarker(List<School> schoolList) {
        List<String> toDeleteSchools = new ArrayList<>();
        for (String schoolMarkerKey : mSchoolsMarkers.keySet()) {
            boolean stillPresent = false;
            for (School school : schoolList) {
                if (school.getKey().equals(schoolMarkerKey)) {
                    stillPresent = true;
                }
            }
            if (!stillPresent) {
                toDeleteSchools.add(schoolMarkerKey);
            }
        }
        return toDeleteSchools;
    }

    private void deleteSchoolsMarkers(List<String> toDeleteSchools) {
        for (String schoolMarkerKey : toDeleteSchools) {
            // Keys come from mSchoolsMarkers.keySet, so get returns a marker; the marker is
            // removed from the map before its entry is dropped.
            mSchoolsMarkers.get(schoolMarkerKey).remove();
            mSchoolsMarkers.remove(schoolMarkerKey);
        }
    }

    private void addNewSchoolsMarkers(List<School> schoolList) {
        for (School school : schoolList) {
            // Keys already on the map are skipped, so a duplicate key in the incoming list
            // produces only one marker.
            if (!mSchoolsMarkers.containsKey(school.getKey())) {
                Marker marker = addSchoolMarker(school);
                if (marker != null) {
                    mSchoolsMarkers.put(school.getKey(), marker);
                }
            }
        }
    }

    private void observeFavorites() {
        // Any favorites change refreshes every pin, which recolours favourite markers and, in
        // favorites mode, drops pins that are no longer favourites.
        mFavoriteViewModel.getValue().getFavoritesInfo().observe(getViewLifecycleOwner(), (FavoritesInfo status) -> refreshMapData());
    }

    @Override
    public void handleLoading(boolean isVisible) {
        // Looks the progress bar up by id on each call, so it requires the fragment view to exist.
        requireView().findViewById(R.id.progressBar).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleException(Throwable error) {
        // A missing parcel gets its own message; every other error falls back to the generic
        // parcel error text.
        if (error instanceof ParcelNotAvailableException) {
            String errorMessage = getString(R.string.search_results_parcel_not_available);
            ErrorDialogs.showErrorDialog(errorMessage);
        } else {
            String errorMessage = getString(R.string.search_results_parcel_error);
            ErrorDialogs.showErrorDialog(errorMessage);
        }
    }

    @Override
    public void handleMapOptionIconState(boolean isIconActivated) {
        if (isIconActivated) {
            setMapOptionButtonActivated();
        } else {
            // Clears the tint on the FAB's drawable; activation tints the FAB itself, see
            // setMapOptionButtonActivated.
            mBinding.layersFAB.getDrawable().setColorFilter(null);
        }
    }

    public void setMapOptionButtonActivated() {
        int color = colorProvider.getValue().getAccentColor();
        // BlendModeColorFilter exists only from API 29 (Q); older devices use the PorterDuff
        // overload with the same SRC_ATOP mode and the branding accent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mBinding.layersFAB.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
        } else {
            mBinding.layersFAB.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void handleMapType(@NotNull MapType mapType) {
        // Dereferences mMap, so callers must only send a map type after onMapReady.
        int googleMapType = MapTypeExtensionFunctionKt.toGoogleMapType(mapType);
        mMap.setMapType(googleMapType);
    }

    @Override
    public void handleBaseMapLayer(@NotNull List<MapLayerOption> layerOptionList) {
        // Only the School and Traffic layer types are acted on; any other type in the list is
        // ignored here.
        for (MapLayerOption layerOption : layerOptionList) {
            MapLayer layer = layerOption.getType();
            if (MapLayer.School.INSTANCE.equals(layer)) {
                handleSchool(layerOption.isActive());
            } else if (MapLayer.Traffic.INSTANCE.equals(layer)) {
                mMap.setTrafficEnabled(layerOption.isActive());
            }
        }
    }

    private void handleSchool(boolean isActive) {
        // Showing is skipped when schools are already visible, so a repeated active option does
        // not trigger another load through the visibility observer.
        if (!isActive) {
            mSchoolsViewModel.getValue().hideSchools();
        } else if (!mSchoolsViewModel.getValue().isSchoolVisible().getValue()) {
            mSchoolsViewModel.getValue().showSchools();
        }
    }

    @Override
    public void handleRealistMapLayer(@NotNull List<MapLayerOption> layerOptionList) {
        // Without a map there is nowhere to add overlays, and the options are dropped rather than
        // queued.
        if (mMap == null) {
            return;
        }
        for (MapLayerOption realistMapLayerOption : layerOptionList) {
            if (!realistMapLayerOption.isActive()) {
                removeTileOverlay(realistMapLayerOption);
                continue;
            }
            // Active options reaching this point are cast to MapLayer.Realist, so callers must
            // only pass Realist layer options.
            MapLayer.Realist realistLayer = (MapLayer.Realist) realistMapLayerOption.getType();
            boolean isLayerAdded = addRealistTileOverlay(realistMapLayerOption);
            // A newly added layer zooms in when the camera is wider than the layer's far limit.
            // For example, at zoom 10 with getZoomToFar 14 the camera animates to getDefaultZoom;
            // an already present layer never re-zooms because addRealistTileOverlay returns false.
            boolean shouldZoomByDefault = mMap.getCameraPosition().zoom < realistLayer.getZoomToFar();
            if (isLayerAdded && shouldZoomByDefault) {
                mMap.animateCamera(CameraUpdateFactory.zoomTo(realistLayer.getDefaultZoom()));
            }
        }
    }

    /**
     * @return true if the overlay has been added
     */
    private boolean addRealistTileOverlay(MapLayerOption realistMapLayerOption) {
        // An overlay already registered under this key is left untouched, which prevents stacked
        // copies of the same layer.
        if (mTileOverlays.containsKey(realistMapLayerOption.getType().getKey())) {
            return false;
        }
        TileOverlayOptions options = new TileOverlayOptions();
        MapLayer.Realist realistLayer = (MapLayer.Realist) realistMapLayerOption.getType();
        MapLayerViewModel mapLayerViewModel = getMapLayerViewModel().getValue();
        options.tileProvider(new RealistTileProvider(mapLayerViewModel, realistLayer));
        // The parcel layer gets a z-index of 1000 so it draws above the other tile overlays added
        // without one.
        if (realistMapLayerOption.getType() == MapLayer.Parcel.INSTANCE) {
            options.zIndex(1000);
        }
        TileOverlay tileOverlay = mMap.addTileOverlay(options);
        // Recording the overlay under its key lets removeTileOverlay find it and blocks duplicate
        // adds.
        mTileOverlays.put(realistMapLayerOption.getType().getKey(), tileOverlay);
        return true;
    }

    private void removeTileOverlay(MapLayerOption realistMapLayerOption) {
        TileOverlay realistUnselectedLayer = mTileOverlays.get(realistMapLayerOption.getType().getKey());
        if (realistUnselectedLayer != null) {
            // The overlay is hidden and removed from the map, and its key is dropped so turning
            // the layer back on creates a fresh overlay.
            realistUnselectedLayer.setVisible(false);
            realistUnselectedLayer.remove();
            mTileOverlays.remove(realistMapLayerOption.getType().getKey());
        }
    }

    @Override
    public void handleLayerLegend(@NonNull MapLegend legend) {
        // Replaces whatever legend was shown with a single new container for this legend.
        mBinding.mapLayerLegendBottomSheet.container.content.removeAllViews();
        MapLayerLegendContainer mapLayerLegendContainer = new MapLayerLegendContainer(requireContext());
        mapLayerLegendContainer.setLegend(legend);
        mBinding.mapLayerLegendBottomSheet.container.content.addView(mapLayerLegendContainer);
    }

    @Override
    public void handleLayerLegendVisibilityState(@NotNull LegendState state) {
        // Converts the domain legend state to a BottomSheetBehavior state through the same mapper
        // the sheet callback uses in reverse.
        mapLayerLegendBottomSheetBehavior.setState(new LegendVisibilityStateMapper().fromDomain(state));
    }

    @Override
    public void handleSelectedParcelPolygonPoints(List<com.quanelor.data.search.LatLng> parcelLatLngList) {
        // Any previous parcel outline is removed first. An empty list therefore just clears the
        // map; a non-empty one draws the new outline and animates to it.
        if (mParcelPolygon != null) {
            mParcelPolygon.remove();
            mParcelPolygon = null;
        }
        if (!parcelLatLngList.isEmpty()) {
            List<LatLng> selectedParcelLatLngsList = LatLngExtensionFunctionKt.toAndroidLatLngList(parcelLatLngList);
            PolygonOptions polygonOptions = createPolygon(selectedParcelLatLngsList);
            mParcelPolygon = mMap.addPolygon(polygonOptions);
            // recenterMapOnParcel opens the parcel info once the camera animation finishes.
            recenterMapOnParcel(selectedParcelLatLngsList);
        }
    }

    private void showUnitListDialog(List<ParcelInfo> parcelInfoList) {
        // Each parcel unit is formatted into one label, and the list index doubles as the parcel
        // index.
        int size = parcelInfoList.size();
        String[] unitItems = new String[size];
        for (int i = 0; i < size; i++) {
            ParcelInfo parcelInfo = parcelInfoList.get(i);
            unitItems[i] = ParcelInfoUnitFormaterKt.format(parcelInfo, requireContext());
        }
        // Single-element array so the choice lambda can update the index the OK button reads; it
        // starts at 0 to match the preselected item, so OK without a tap opens the first unit.
        final int[] selectedItemIndex = {0};
        new MaterialAlertDialogBuilder(requireContext())
                .setNegativeButton(
                        getResources().getString(R.string.common_cancel), (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton(
                        getResources().getString(R.string.common_ok), (dialogInterface, i) -> {
                            ParcelInfo selectedParcelInfo = parcelInfoList.get(selectedItemIndex[0]);
                            showOffMarketListingInfoBottomSheetDialogFragment(selectedParcelInfo);
                        })
                .setSingleChoiceItems(
                        unitItems,
                        0,
                        (dialog, which) -> selectedItemIndex[0] = which)
                .show();
    }

    // The sheet receives the parcel URL and a fromMap flag through its arguments bundle.
    private void showOffMarketListingInfoBottomSheetDialogFragment(ParcelInfo parcelInfo) {
        String parcelInfoUrl = parcelInfo.getUrl();

        Bundle bundle = new Bundle();
        bundle.putString("url", parcelInfoUrl);
        bundle.putBoolean("fromMap", true);

        offMarketBottomSheet = OffMarketBottomSheet.newInstance(bundle);
        showParcelBottomSheet();
    }

    public void showParcelBottomSheet() {
        // Requires offMarketBottomSheet to have been created by
        // showOffMarketListingInfoBottomSheetDialogFragment.
        offMarketBottomSheet.show(getChildFragmentManager(), OffMarketBottomSheet.class.getName());
    }

    public void hideParcelBottomSheet() {
        if (offMarketBottomSheet != null) {
            // dismissAllowingStateLoss is used because this also runs from onSaveInstanceState,
            // where a normal dismiss is not allowed after state is saved.
            offMarketBottomSheet.dismissAllowingStateLoss();
        }
        offMarketBottomSheet = null;
        if (mParcelPolygon != null) {
            mParcelPolygon.remove();
        }
        mParcelPolygon = null;
    }

    private PolygonOptions createPolygon(List<LatLng> selectedParcelLatLngsList) {
        PolygonOptions polygonOptions = new PolygonOptions();
        for (LatLng latlng : selectedParcelLatLngsList) {
            polygonOptions.add(latlng);
        }
        polygonOptions
                .strokeColor(colorProvider.getValue().getPrimaryColor())
                .fillColor(ColorUtils.setAlphaComponent(colorProvider.getValue().getPrimaryColor(), 128));
        return polygonOptions;
    }

    // Fits the camera to the parcel and opens its info when the animation completes. The bottom
    // padding of 200 dp keeps the parcel above the sheet that follows.
    private void recenterMapOnParcel(List<LatLng> selectedParcelLatLngsList) {
        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
        for (LatLng latlng : selectedParcelLatLngsList) {
            latLngBoundsBuilder.include(latlng);
        }
        LatLngBounds latLngBounds = latLngBoundsBuilder.build();
        DisplayMetrics displayMetrics = mResources.getDisplayMetrics();
        int widthInPixels = displayMetrics.widthPixels;
        int heightInPixels = displayMetrics.heightPixels;
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLngBounds.getCenter())
                .zoom(LocationUtils.getClosestZoomLevelFromBounds(latLngBounds.northeast, latLngBounds.southwest, widthInPixels, heightInPixels, true, mResources) - 2.3f)
                .build();
        mMap.setPadding(getDpToPx(24f), getDpToPx(18f), getDpToPx(24f), getDpToPx(200f));

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // After the camera settles, several units show a chooser dialog, one unit opens
                // its sheet directly, and an empty list shows nothing.
                List<ParcelInfo> parcelInfoList = getMapLayerViewModel().getValue().getSelectedParcelInfoList().getValue();
                if (parcelInfoList.size() > 1) {
                    showUnitListDialog(parcelInfoList);
                } else if (!parcelInfoList.isEmpty()) {
                    ParcelInfo selectedParcelInfo = parcelInfoList.get(0);
                    showOffMarketListingInfoBottomSheetDialogFragment(selectedParcelInfo);
                }
            }

            // A cancelled animation, such as one interrupted by a user gesture, opens neither the
            // dialog nor the sheet.
            @Override
            public void onCancel() {

            }
        });
    }

    private void initSchoolBottomSheet() {
        LinearLayout persistentBottomSheet = mBinding.schoolInfoBottomSheet.persistentBottomSheetLinearLayout;
        // The school info sheet is lifted by 6 dp and its title row is hidden; content is injected
        // per school in setSchoolInfoBottomSheetContent.
        persistentBottomSheet.setElevation(getDpToPx(6));
        mSchoolBottomSheetBehavior = BottomSheetBehavior.from(persistentBottomSheet);
        mSchoolInfoBottomSheetBinding = mBinding.schoolInfoBottomSheet.container;
        mSchoolInfoBottomSheetBinding.title.setText(null);
        mSchoolInfoBottomSheetBinding.title.setVisibility(View.GONE);
    }

    private void showSchoolInfoBottomSheet(String title) {
        try {
            // Any failure while building the content, including an unparseable marker title,
            // leaves the sheet hidden instead of expanding it empty.
            setSchoolInfoBottomSheetContent(title);
            mSchoolBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            mSchoolBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void hideSchoolInfoBottomSheet() {
        mSchoolBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void setSchoolInfoBottomSheetContent(String title) {
        // The previous school's views are removed so only one school is shown at a time.
        mSchoolInfoBottomSheetBinding.content.removeAllViews();

        SearchResultsMapSchoolInfoBinding schoolInfoBinding = SearchResultsMapSchoolInfoBinding.inflate(
                LayoutInflater.from(requireContext()));

        // The marker title holds the School serialised to JSON by addSchoolMarker, so it is parsed
        // back here rather than looked up.
        School school = new Gson().fromJson(title, School.class);
        schoolInfoBinding.schoolNameTextView.setText(school.getName());
        schoolInfoBinding.schoolAddressTextView.setText(school.getAddress());

        mSchoolInfoBottomSheetBinding.content.addView(schoolInfoBinding.getRoot());
    }

    private void initLegendBottomSheet() {
        LinearLayout persistentBottomSheetLinearLayout = mBinding.mapLayerLegendBottomSheet.persistentBottomSheetLinearLayout;
        persistentBottomSheetLinearLayout.setElevation(getDpToPx(4));
        mapLayerLegendBottomSheetBehavior = BottomSheetBehavior.from(persistentBottomSheetLinearLayout);
        // Starts hidden with a 72 dp peek height; the callback keeps the layer view model in step
        // with the user's drags.
        mapLayerLegendBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mapLayerLegendBottomSheetBehavior.setPeekHeight(getDpToPx(72));
        listenBottomSheetLegend(mapLayerLegendBottomSheetBehavior);
    }

    private void listenBottomSheetLegend(BottomSheetBehavior<View> bottomSheetBehavior) {
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, final int newState) {
                // Only the settled states are mapped to the domain; dragging and settling states
                // are not reported, so the view model never sees a transient state.
                if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    LegendState legendState = new LegendVisibilityStateMapper().toDomain(newState);
                    getMapLayerViewModel().getValue().setLegendState(legendState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    // Three cases. A remembered center from an earlier view of this fragment is restored exactly.
    // Otherwise the initial bounds are fitted to the screen size through LocationUtils. If there
    // are no bounds, the fixed default center is used at zoom 3.
    private CameraPosition getInitialCameraPosition() {
        CameraPosition camera;
        // Restore the last camera position when returning to the map
        if (mCurrentMapCenter != null) {
            camera = new CameraPosition.Builder()
                    .target(mCurrentMapCenter)
                    .zoom(mCurrentZoom)
                    .bearing(mCurrentBearing)
                    .build();

            // Marks the restore so the first camera idle in map mode does not launch a search for
            // a viewport that was already searched.
            mIsBackToMap = true;
        } else {
            LatLngBounds latLonBounds = getInitialLatLonBounds();

            if (latLonBounds != null) {
                DisplayMetrics displayMetrics = mResources.getDisplayMetrics();
                int widthInPixels = displayMetrics.widthPixels;
                int heightInPixels = displayMetrics.heightPixels;
                camera = new CameraPosition.Builder()
                        .target(latLonBounds.getCenter())
                        .zoom(LocationUtils.getClosestZoomLevelFromBounds(
                                latLonBounds.northeast,
                                latLonBounds.southwest,
                                widthInPixels,
                                heightInPixels,
                                true,
                                mResources))
                        .bearing(mCurrentBearing)
                        .build();
            } else {
                //Else we create a default camera position
                camera = new CameraPosition.Builder()
                        .target(new LatLng(DEFAULT_CENTER_LATITUDE, DEFAULT_CENTER_LONGITUDE))
                        .zoom(DEFAULT_ZOOM)
                        .bearing(mCurrentBearing)
                        .build();
            }
        }
        return camera;
    }

    private LatLngBounds getInitialLatLonBounds() {
        // In listing-location mode the bounds come from the markers. Before onMapReady mMarkers is
        // empty, so this falls back to mCurrentBoundsLocation or the app-wide viewport; other
        // modes read the app-wide viewport directly, which may be null.
        if (SearchMode.LISTING_LOCATION.equals(mSearchMode) && getArguments() != null) {
            return findLatLngBoundsToSeeAllMarkersOnMap();
        } else {
            return DefaultApp.getViewPortBoard();
        }
    }

    private void bindSaveSearchButton(View rootView) {
        mSaveSearchButton = rootView.findViewById(R.id.saveSearchButton);
        // Saving is delegated to the parent; the label reads "update" only for a saved search.
        mSaveSearchButton.setOnClickListener(view -> mCallback.saveSearch());
        mSaveSearchButton.setText(SearchMode.SAVED_SEARCH.equals(mSearchMode) ? R.string.save_search_update_search : R.string.save_search_save_search_map_button);
    }

    private void initUseLastSearchLayoutIfNeeded() {
        // The "start with previous search" banner appears only in map mode, only when last
        // criteria exist and only with the START_WITH_PREVIOUS_SEARCH_AND_ASK_FOR_NEW setting.
        // Tapping it records a tracker event, hides it and clears the remembered criteria.
        if (SearchMode.MAP.equals(mSearchMode)) {
            RememberLastSearchType rememberLastSearchType = KoinJavaComponent.inject(GetRememberLastMapSearchTypeInteractor.class).getValue()
                    .execute();
            if (mCallback.isLastSearchCriteriaExist() && RememberLastSearchType.START_WITH_PREVIOUS_SEARCH_AND_ASK_FOR_NEW.equals(rememberLastSearchType)) {
                mBinding.showLastSearchLayout.setOnClickListener(view -> {
                    DefaultApp.getTrackerController().onClearMapSearchFilterPopupAction(ClearMapSearchFilterPopupActionValue.CLICKED);
                    mBinding.showLastSearchLayout.setVisibility(View.GONE);
                    mCallback.clearLastMapSearchCriteria();
                });
                mBinding.showLastSearchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private List<String> getMultiListingIds(String multiListingSnippetKey) {
        // The ids come from the limited result set for a multi-pin key, so the count shown on a
        // multi pin equals the size of this list.
        ListingSearchResults multiListingSearchResults = UIUtil.getLimitedListingSearchResults(searchResults, multiListingSnippetKey);
        ArrayList<String> listingIds = new ArrayList<>();
        for (ListingSummary listingSummary : multiListingSearchResults.getListings()) {
            listingIds.add(listingSummary.getId());
        }
        return listingIds;
    }

    private void initLayersFAB() {
        // Each tap opens a new map-options sheet on the child fragment manager.
        mBinding.layersFAB.setOnClickListener((View view) -> new MapOptionBottomSheet().show(getChildFragmentManager(),
                MapOptionBottomSheet.class.getName()));
    }

    private void initDrawFAB() {
        // The FAB toggles draw mode. Turning it off clears the polygon and tells the parent, but
        // only when points existed; turning it on just allows the next drag to start drawing.
        mBinding.drawFAB.setOnClickListener((View drawView) -> {
            //Trying to draw on the map
            hideLastSearchLayoutIfNeeded();
            if (mUserCanDraw) {
                //Disable the draw tool
                clearDrawState(true);
            } else {
                //User clicked the draw FAB and started a new draw
                mUserCanDraw = true;
            }

            setIsDrawImageState();

        });
        setIsDrawImageState();

        // Drawing is hidden in listing-location mode and whenever the remote config interactor
        // disallows it.
        if (SearchMode.LISTING_LOCATION.equals(mSearchMode) || !isMapOptionsDrawingAllowedInteractor.getValue().execute()) {
            mBinding.drawFAB.setVisibility(View.GONE);
        }
    }

    private void initRecenterFAB() {
        mBinding.recenterFAB.setOnClickListener(v -> {
            hideLastSearchLayoutIfNeeded();
            // With fine location granted the camera animates to the user; otherwise the permission
            // controller asks, and a later grant reaches performSearchOnPermissionChanged.
            int permission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                recenterOnUserLocation(true);
            } else {
                mLocationPermissionController.askPermission();
            }
        });
        mBinding.recenterFAB.setImageResource(R.drawable.ic_recenter);
    }

    // Draw mode is turned off and the outline removed in every case. The parent is told only if
    // there were points, so calling this with an empty Vector, as onMapReady does, sends nothing;
    // notifyApi is passed on as the parent's isSearch flag.
    private void clearDrawState(boolean notifyApi) {
        mUserCanDraw = false;
        boolean isDrawNeedsToBeCleared = !DataUtil.isEmpty(mDrawPoints);
        clearPolygon();
        mDrawPoints.clear();
        if (isDrawNeedsToBeCleared) {
            mCallback.clearPolygon(getCurrentViewportString(), notifyApi);
        }
    }

    private void getSchools() {
        if (mMap == null) {
            return;
        }

        // Schools are requested for exactly the visible region, converted to the domain bounds
        // type.
        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
        LatLngBounds bounds = visibleRegion.latLngBounds;
        com.quanelor.data.search.LatLngBounds domainLatLngBounds = new LatLngBoundsMapper().toDomainLatLngBounds(bounds);
        mSchoolsViewModel.getValue().loadSchools(domainLatLngBounds);
    }

    private void setIsDrawImageState() {
        // The tint marks draw mode on with the accent colour and is cleared when off.
        if (mUserCanDraw) {
            mBinding.drawFAB.getDrawable().setColorFilter(colorProvider.getValue().getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            mBinding.drawFAB.getDrawable().setColorFilter(null);
        }
    }

    // The markers are built first so the viewport steps below can fit bounds to them; saved draw
    // points are then redrawn, or draw mode is reset. The viewport comes from the mode: instaview
    // fits markers, a saved search uses its criteria, a non-searching state uses map defaults and
    // an ongoing map search reuses the last viewport. Instaview returns before the marker click
    // listener is installed.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        refreshMapData();
        setupMapUiSettings();
        initMapLayerViewModel();

        // Restore the draw state
        if (mDrawPoints.size() > 0) {
            mUserCanDraw = true;
            drawPolygon();
        } else {
            // With no points this only resets the flag and outline; clearDrawState sends nothing
            // to the parent for an empty Vector.
            clearDrawState(true);
        }
        setIsDrawImageState();

        if (SearchMode.INSTAVIEW.equals(mSearchMode)) {
            computeInstaviewViewport();
            return;
        } else if (SearchMode.SAVED_SEARCH.equals(mSearchMode)) {
            setViewportFromSearch();
        } else if (!mCallback.isSearching()) {
            onMapReadyNotSearching();
        } else if (SearchMode.MAP.equals(mSearchMode)) {
            setViewportFromCriteria(mCallback.getLastSearchCriteriaViewport());
        }

        mMap.setOnMarkerClickListener(this::processMarkerClicked);
    }

    private boolean processMarkerClicked(Marker marker) {
        // Listing-location mode ignores listing pins but still shows school info. The method
        // always returns true, which per the Maps API stops the default marker behaviour of
        // centering and opening an info window.
        if (!SearchMode.LISTING_LOCATION.equals(mSearchMode) || UIUtil.isSchoolPinSnippet(marker.getSnippet())) {
            if (UIUtil.isSchoolPinSnippet(marker.getSnippet())) {
                showSchoolInfoBottomSheet(marker.getTitle());
            } else if (UIUtil.isMultiListingPinSnippet(marker.getSnippet())) {
                processMultiPinClicked(marker);
            } else {
                String listingId = UIUtil.getListingIdFromListingSnippet(marker.getSnippet());
                // A linear search by id; a snippet whose id is not in the current results does
                // nothing.
                List<ListingSummary> listings = searchResults.getListings();
                for (ListingSummary listingSummary : listings) {
                    if (listingSummary.getId().equals(listingId)) {
                        processSingleMarkerClicked(marker, listingSummary);
                        break;
                    }
                }
            }
        }
        return true;
    }

    private void processMultiPinClicked(Marker marker) {
        String multiPinSnippet = marker.getSnippet();
        // The snippet is turned back into its group key, and the parent opens a list of that
        // group's listing ids.
        String multiListingSnippetKey = UIUtil.getKeyFromMultiListingSnippet(multiPinSnippet);
        mCallback.openMultiListingView(getMultiListingIds(multiListingSnippetKey));
    }

    private void processSingleMarkerClicked(final Marker marker, ListingSummary listingSummary) {
        // A negative value means the pin sits below the top of the listing sheet. The listing is
        // then remembered and the camera moves first, and the camera idle handler opens it once
        // the pin is visible.
        boolean shouldMoveViewport = getHiddenMarkerY(marker) < 0;
        if (shouldMoveViewport) {
            mListingToOpenAfterMove = listingSummary;
            moveViewportIfMarkerUnderBottomSheet(marker);
        } else {
            mListingToOpenAfterMove = null;
            mCallback.openListingView(listingSummary, ListingOpenStartState.HALF_OPEN);
        }
    }

    // Equal ids are ignored. A null value while something is selected unselects it. A new listing
    // unselects the previous one and highlights the new marker.
    private void processSelectedListingChanged(ListingSummary selectedListing) {
        if (isAlreadySelected(selectedListing)) {
            return;
        }
        if (mSelectedListing != null && selectedListing == null) {
            unselectMarker(mSelectedMarker, mSelectedListing);
        } else if (selectedListing != null) {
            if (mSelectedListing != null) {
                unselectMarker(mSelectedMarker, mSelectedListing);
            }
            // mMarkers.get can return null when the listing has no pin; selectMarker's catch then
            // handles the missing marker.
            selectMarker(mMarkers.get(selectedListing.getId()), selectedListing);
        }
    }

    private boolean isAlreadySelected(ListingSummary selectedListing) {
        // Selection is compared by id, so a different ListingSummary object for the same listing
        // counts as already selected.
        return mSelectedListing != null && selectedListing != null && mSelectedListing.getId().equals(selectedListing.getId());
    }

    // On phones the camera listeners are removed while a listing is highlighted; unselectMarker
    // puts them back. A missing marker makes the icon update throw: nothing is highlighted, so the
    // listeners are put back, and the selection fields keep their previous values.
    private void selectMarker(Marker marker, ListingSummary listingSummary) {
        try {
            if (!UIUtil.isTablet(getResources())) {
                removeOnCameraIdleListener();
            }

            boolean isFavorite = mFavoriteViewModel.getValue().isFavorite(listingSummary);
            marker.setIcon(new MapMarkerFactory(requireActivity()).createSelectedMarker(listingSummary, isFavorite));
            // z-index 1.0 lifts the highlighted pin above unselected pins, which unselectMarker
            // returns to 0.0.
            marker.setZIndex(1.0f);
            mSelectedMarker = marker;
            mSelectedListing = listingSummary;

        } catch (Exception e) {
            setOnCameraIdleListener();
        }

    }

    // The listeners are restored first, so they come back even if the icon update below throws; in
    // that case the selection fields keep their values.
    private void unselectMarker(final Marker marker, ListingSummary listingSummary) {
        try {
            setOnCameraIdleListener();
            boolean isFavorite = mFavoriteViewModel.getValue().isFavorite(listingSummary);
            marker.setIcon(new MapMarkerFactory(requireActivity()).createMarker(listingSummary, isFavorite));
            marker.setZIndex(0.0f);
            mSelectedMarker = null;
            mSelectedListing = null;
        } catch (Exception e) {
            // Ignore
        }
    }


    // Pads the map by 20 dp at the sides, 55 dp at the top and 10 dp at the bottom. The blue
    // location dot is shown only in map mode, and the built-in my-location button is off because
    // the recenter FAB does that job.
    private void setupMapUiSettings() {
        int paddingSides = getDpToPx(MAP_MARKERS_SIDES_PADDING);
        int paddingTop = getDpToPx(MAP_MARKERS_TOP_PADDING);
        int paddingBottom = getDpToPx(MAP_MARKERS_BOTTOM_PADDING);
        mMap.setPadding(paddingSides, paddingTop, paddingSides, paddingBottom); //left, top, right, bottom
        setMyLocationEnabled(SearchMode.MAP.equals(mSearchMode));
        mMap.setBuildingsEnabled(false);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
    }

    // Fits the camera to the user location plus every marker not at (0,0), with 180 px padding.
    // LatLngBounds.Builder.build requires at least one included point, which is why the empty case
    // returns before the build.
    private void computeInstaviewViewport() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (mCallback != null && mCallback.getCurrentUserLocation() != null) {
            builder.include(mCallback.getCurrentUserLocation());
        }
        // Add all the markers to the bounds to set the zoom with all the markers
        for (Marker marker : getValidMarkerList()) {
            builder.include(marker.getPosition());
        }
        // With neither there is nothing to fit, and the camera stays where it is.
        if ((mCallback == null || mCallback.getCurrentUserLocation() == null) && getValidMarkerList().isEmpty()) {
            return;
        }
        mCurrentBoundsLocation = builder.build();
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 180));
    }

    // Establishes mCurrentBoundsLocation if it is still unset; map and listing-location modes then
    // go through setMapSearchViewport, and the others only recenter.
    private void onMapReadyNotSearching() {
        // Initialize mCurrentBoundsLocation when map is ready
        initViewPortSettingsAfterDataChanged(false);
        if (SearchMode.MAP.equals(mSearchMode) || SearchMode.LISTING_LOCATION.equals(mSearchMode)) {
            setMapSearchViewport();
        } else {
            recenterMap();
        }
    }

    private void setMapSearchViewport() {
        // When a user-location recenter is pending, or in listing-location mode, only listeners
        // are installed; otherwise the last search viewport is applied. recenterMap runs in both
        // cases.
        if (mMustRecenterOnUserLocationWhenMapIsReady || mSearchMode.equals(SearchMode.LISTING_LOCATION)) {
            setOnCameraIdleListener();
        } else {
            setViewportFromCriteria(mCallback.getLastSearchCriteriaViewport());
        }
        recenterMap();
    }

    private void setViewportFromSearch() {
        // The criteria viewport is used only when it is non-empty and parses to bounds; otherwise
        // the camera is fitted around the result markers.
        if (!TextUtils.isEmpty(mCallback.getInitialCriteriaViewport())
                && RemoteServiceUtil.getLatLngBoundsFromViewPort(mCallback.getInitialCriteriaViewport()) != null) {
            setViewportFromCriteria(mCallback.getInitialCriteriaViewport());
        } else {
            setViewportAroundSearchResult();
        }
    }

    private void setViewportAroundSearchResult() {
        // Markers are refreshed before fitting so the bounds include the latest results.
        refreshMapData();
        mCurrentBoundsLocation = findLatLngBoundsToSeeAllMarkersOnMap();
        recenterMap();
    }

    private void setViewportFromCriteria(String viewportCriteria) {
        // An empty viewport string leaves both the bounds and the camera unchanged.
        if (!TextUtils.isEmpty(viewportCriteria)) {
            mCurrentBoundsLocation = RemoteServiceUtil.getLatLngBoundsFromViewPort(viewportCriteria);
            recenterMap();
        }
    }

    // Jumps instantly to the place's viewport with no padding. The flag is cleared first so the
    // camera move listener keeps the place selection for this move; the place marker is then added
    // through refreshPlaceMarkers.
    public void moveToPlace(Place place) {
        if (mMap != null) {
            mUserSawPlaceMarker = false;
            LatLngBounds placeBounds = LatLngBoundsExtensionFunctionKt.toAndroidLatLngBounds(place.getViewPort());
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(placeBounds, mMapView.getWidth(), mMapView.getHeight(), 0));
            refreshPlaceMarkers();
        }
    }

    private void setOnCameraIdleListenerWithDelay() {
        // Installs the map listeners one second later on a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(this::setOnCameraIdleListener, 1000);
    }

    // Disabling stashes the current points and clears the outline without notifying the API.
    // Enabling restores the stash, turns draw mode back on and redraws. INVISIBLE is used while
    // disabled, so the FAB keeps its layout space.
    private void enableDisableDrawOnMapFeature(boolean enableFeature) {
        if (SearchMode.LISTING_LOCATION.equals(mSearchMode)) {
            mBinding.drawFAB.setVisibility(View.GONE);
            return;
        }

        if (mMap != null) {
            if (enableFeature) {
                mBinding.drawFAB.setVisibility(View.VISIBLE);
                if (!DataUtil.isEmpty(mDisabledDrawPoints)) {
                    // A copy is taken before the stash is cleared, so the restored points survive
                    // the clear on the next line.
                    mDrawPoints = new Vector<>(mDisabledDrawPoints);
                    mDisabledDrawPoints.clear();
                    // Set that it's ok for the user to be able to draw stuff
                    mUserCanDraw = true;
                    drawPolygon();
                }
            } else {
                mBinding.drawFAB.setVisibility(View.INVISIBLE);
                if (!DataUtil.isEmpty(mDrawPoints)) {
                    mDisabledDrawPoints = new Vector<>(mDrawPoints);
                    clearDrawState(false);
                }
            }
        }
    }

    // Installs the click, move and idle listeners together; removeOnCameraIdleListener drops only
    // move and idle, so map taps keep working while a listing is highlighted.
    public void setOnCameraIdleListener() {
        if (mMap == null) {
            return;
        }

        // Set this listener so we can detect whenever the user click on the map
        mMap.setOnMapClickListener((LatLng point) -> {
            hideLastSearchLayoutIfNeeded();
            hideSchoolInfoBottomSheet();
            ((ShowListingHandler) requireActivity()).hideListing();
            mListingToOpenAfterMove = null;
            // The zoom is truncated to an int before selecting a parcel, so 15.7 is sent as 15.
            final int currentZoomLevel = (int) mMap.getCameraPosition().zoom;
            MapLayerViewModel mapLayerViewModel = getMapLayerViewModel().getValue();
            mapLayerViewModel.selectParcel(LatLngExtensionFunctionKt.toDomainLatLng(point), currentZoomLevel);
        });

        // Set this listener so we can detect whenever the user starts moving again
        mMap.setOnCameraMoveListener(() -> {
            // Every camera move cancels the pending search, rechecks the area size, disables
            // saving and sends the live viewport without searching (isSearch false).
            cancelSearch();
            validateDistance();
            hideLastSearchLayoutIfNeeded();
            setSaveSearchButtonDisabled();
            clearLastPlaceMarker();
            mCallback.updateViewPort(getCurrentViewportString(), false);

        });


        // Set this listener so we can detect every time the map stops moving
        mMap.setOnCameraIdleListener(() -> {
            // The deferred listing is opened before searching, and it is cleared after opening so
            // it opens once.
            handleListingToOpenAfterMove();
            if (SearchMode.MAP.equals(mSearchMode)) {
                // Map mode debounces through mHandler; the other modes search immediately.
                startSearchProcessForNewViewPort();
            } else {
                performSearch();
            }
        });
    }

    private void handleListingToOpenAfterMove() {
        if (mListingToOpenAfterMove != null) {
            mCallback.openListingView(mListingToOpenAfterMove, ListingOpenStartState.HALF_OPEN);
            mListingToOpenAfterMove = null;
        }
    }

    private void clearLastPlaceMarker() {
        // Clears the place marker on the first user move after the place was seen; moves caused by
        // moveToPlace are skipped through mUserSawPlaceMarker.
        if (mCallback.getPlaceSelection() != null && mUserSawPlaceMarker) {
            mCallback.clearPlaceSelection();
            refreshPlaceMarkers();
        }
    }

    private void cancelSearch() {
        // Passing null removes every callback and message, which cancels any pending mDoSearch.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void setSaveSearchButtonEnabled() {
        mSaveSearchButton.setEnabled(true);
        mSaveSearchButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.darker_gray));
        // The parent is told whether saving is allowed; both methods tolerate a detached fragment
        // for that call only.
        if (mCallback != null) {
            mCallback.setCanSaveSearch(true);
        }
    }

    private void setSaveSearchButtonDisabled() {
        mSaveSearchButton.setEnabled(false);
        mSaveSearchButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_gray));
        if (mCallback != null) {
            mCallback.setCanSaveSearch(false);
        }
    }

    // Only the move and idle listeners are removed; the map click listener stays.
    private void removeOnCameraIdleListener() {
        if (mMap != null) {
            mMap.setOnCameraMoveListener(null);
            mMap.setOnCameraIdleListener(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_results_map, menu);

        mMenu = menu;

        // Refine is hidden for hot sheets and matrix searches; its title carries the current
        // filter count.
        boolean isRefineVisible = !SearchMode.HOT_SHEET.equals(mSearchMode)
                && !SearchMode.MATRIX_SEARCH.equals(mSearchMode);

        mRefineMenuItem = mMenu.findItem(R.id.menu_refine_map);

        mRefineMenuItem.setVisible(isRefineVisible);
        String titleWithFilterCount = UIUtil.getFilterLabel(getContext(), getFilterCount());
        mRefineMenuItem.setTitle(titleWithFilterCount);

        if (isRefineVisible) {
            setIsMenuRefineEnabled(!mCallback.isSearching());
        }
        // Stamping the click time here makes taps during the first second after the menu appears
        // count as repeats.
        mLastClickTime = System.currentTimeMillis();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Avoid cliking multiple time
        if (id != android.R.id.home && System.currentTimeMillis() < mLastClickTime + MINIMUM_TIME_BETWEEN_CLICKS_IN_MILLISECONDS) {
            return true;
        }
        mLastClickTime = System.currentTimeMillis();

        if (id == R.id.menu_refine_map) {
            hideLastSearchLayoutIfNeeded();
            mCallback.onRefineClicked();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void recenterMap() {
        // Requires both the map and a laid-out MapView. It prefers the current bounds over the
        // initial ones and recenters on the user, without animation, when neither exists.
        if (mMap != null && mMapView != null && mMapView.getWidth() > 0 && mMapView.getHeight() > 0) {
            LatLngBounds bounds = mCurrentBoundsLocation != null ? mCurrentBoundsLocation : mInitialBoundsLocation;
            if (bounds == null) {
                recenterOnUserLocation(false);
            } else if (!bounds.equals(mPreviousBounds)) {
                // Save previous bounds to prevent from recentering the whole map
                new Handler(Looper.getMainLooper()).post(() -> mMap.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                                bounds, getMapViewWithoutPaddingWidth(), getMapViewWithoutPaddingHeight(), 0)));
                // Recorded before the posted move runs, so a second call with equal bounds in the
                // meantime is skipped.
                mPreviousBounds = bounds;
            }
            // Re-evaluates the area-too-large state for whatever is visible now.
            validateDistance();
        }
    }

    private int getMapViewWithoutPaddingWidth() {
        // For example, a 1080 px wide view at density 3 loses 60 px per side and yields 960 px.
        int paddingSizePixels = getDpToPx(MAP_MARKERS_SIDES_PADDING);
        return mMapView.getWidth() - paddingSizePixels * 2;
    }

    private int getMapViewWithoutPaddingHeight() {
        // 55 dp plus 10 dp is removed from the height, 195 px at density 3.
        int paddingTopSizePixels = getDpToPx(MAP_MARKERS_TOP_PADDING);
        int paddingBottomSizePixels = getDpToPx(MAP_MARKERS_BOTTOM_PADDING);
        return mMapView.getHeight() - paddingTopSizePixels - paddingBottomSizePixels;
    }

    public void recenterOnUserLocation(boolean animateCamera) {
        // Fixed zoom 15 around the user. Without a map or a known location the request is only
        // remembered in mMustRecenterOnUserLocationWhenMapIsReady.
        if (mMap != null && mCallback.getCurrentUserLocation() != null) {
            LatLng currentUserLocation = mCallback.getCurrentUserLocation();
            if (animateCamera) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentUserLocation, 15));
            } else {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentUserLocation, 15));
            }
        } else {
            mMustRecenterOnUserLocationWhenMapIsReady = true;
        }
    }

    // Draws one temporary segment while the finger moves; each segment is kept so drawPolygon can
    // remove them all once the shape is closed.
    private void drawNewLine(LatLng lastPoint, LatLng currentPoint) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.add(lastPoint);
        polylineOptions.add(currentPoint);
        polylineOptions.color(Color.argb(255, 20, 46, 147));
        polylineOptions.width(10);
        mListPolyline.add(mMap.addPolyline(polylineOptions));
    }

    private void clearAllLines() {
        for (Polyline line : mListPolyline) {
            line.remove();
        }
        mListPolyline.clear();
    }

    // The temporary segments are replaced by one filled polygon, and the previous polygon is
    // removed first. Setting mIsPolygoneDraw stops further drag points from being recorded.
    private void drawPolygon() {
        clearAllLines();
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(mDrawPoints);
        polygonOptions.strokeColor(Color.argb(255, 20, 46, 147));
        polygonOptions.strokeWidth(10);
        polygonOptions.fillColor(Color.argb(35, 50, 76, 177));

        clearPolygon();
        mDrawPolygon = mMap.addPolygon(polygonOptions);
        mIsPolygoneDraw = true;
    }

    private void clearPolygon() {
        if (mDrawPolygon != null) {
            mDrawPolygon.remove();
        }
        mIsPolygoneDraw = false;
    }

    /* Lifecycle methods */
    @Override
    public void onPause() {
        // Stops pending searches and the info-window listener, then snapshots the camera so the
        // view can be rebuilt at the same spot, and stores the last search if the setting asks for
        // it.
        mMapView.onPause();
        mHandler.removeCallbacksAndMessages(null);
        if (mMap != null) {
            mMap.setOnInfoWindowCloseListener(null);
        }
        setCurrentBoundsLocation();
        saveLastSearchCriteriaAndViewportIfNeeded();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mMapView.onResume();
        // The fragment registers itself with the parent as the current view on every resume.
        mCallback.setCurrentView(this);
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            // Forwards destruction to the MapView created in onCreateView.
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The parcel sheet is dismissed before state is saved so it is not restored without its
        // polygon. The MapView state is nested under its own key.
        hideParcelBottomSheet();
        Bundle mapViewSaveState = new Bundle();
        mMapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(BUNDLE_KEY_MAP_STATE, mapViewSaveState);
        outState.putString(SELECTED_MARKER_LISTING_ID_STATE, mSelectedMarkerListingId);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        mMapView.onLowMemory();
        super.onLowMemory();
    }

    // The previous pending search is always cancelled. A new one is posted after 500 ms only when
    // the area is acceptable and the camera was not just restored; the restore flag is reset after
    // one idle.
    private void startSearchProcessForNewViewPort() {
        mHandler.removeCallbacksAndMessages(null);

        if (validateDistance()) {
            //wait a moment before running the search
            if (!mIsBackToMap) {
                mHandler.postDelayed(mDoSearch, MAP_IDLE_TIME_BEFORE_SEARCH_IN_MILLISECONDS);
            }
            mIsBackToMap = false;
        }
    }

    // Compares the visible diagonal with the limit. For example, a limit of 50 and a diagonal of
    // 80 disables drawing, notifies the parent and, in map mode, swaps the warnings and returns
    // false. Outside map mode it still returns true, so searches continue.
    private boolean validateDistance() {
        LatLngBounds latLngBounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        int diagDistance = LocationUtils.getLatLngBoundsDiagonaleDistance(latLngBounds);

        if (mMapSearchMaxDistance > 0 && diagDistance >= mMapSearchMaxDistance) {

            if (isMapOptionsDrawingAllowedInteractor.getValue().execute()) {
                enableDisableDrawOnMapFeature(false);
            }
            mCallback.notifyAreaTooLarge();

            if (SearchMode.MAP.equals(mSearchMode)) {
                // Hide zoom in or add filters warning since the zoom in warning is shown instead
                mBinding.zoomInAddFiltersTextView.setVisibility(View.GONE);

                mBinding.zoomInTextView.setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            if (isMapOptionsDrawingAllowedInteractor.getValue().execute()) {
                enableDisableDrawOnMapFeature(true);
            }
            if (SearchMode.MAP.equals(mSearchMode)) {
                mBinding.zoomInTextView.setVisibility(View.GONE);
            }
        }
        return true;
    }

    // Runs only when forced or when no current bounds exist. Non-map modes fit the markers. Map
    // mode, only when forced, takes the last criteria viewport or, if the parent asks, the marker
    // bounds. A forced run also copies the result into the initial bounds.
    private void initViewPortSettingsAfterDataChanged(boolean overwriteInitial) {
        if (mMap == null) {
            return;
        }

        if (overwriteInitial || mCurrentBoundsLocation == null) {
            if (!SearchMode.MAP.equals(mSearchMode)) {
                mCurrentBoundsLocation = findLatLngBoundsToSeeAllMarkersOnMap();
            } else if (overwriteInitial) {
                String lastSearchCriteriaViewport = mCallback.getLastSearchCriteriaViewport();
                if (!TextUtils.isEmpty(lastSearchCriteriaViewport)) {
                    mCurrentBoundsLocation = RemoteServiceUtil.getLatLngBoundsFromViewPort(lastSearchCriteriaViewport);
                } else if (mCallback.mustRecenterToSeeAllMarkersOnMap()) {
                    mCurrentBoundsLocation = findLatLngBoundsToSeeAllMarkersOnMap();
                }
            }
            if (overwriteInitial) {
                mInitialBoundsLocation = mCurrentBoundsLocation;
            }
        }
    }

    public void showZoomInOrAddFiltersWarning() {
        mBinding.zoomInAddFiltersTextView.setVisibility(View.VISIBLE);
    }

    public void hideZoomInOrAddFiltersWarning() {
        mBinding.zoomInAddFiltersTextView.setVisibility(View.GONE);
    }

    // Diffs listing markers against searchResults.getGroupedListings. Pins are dropped when, in
    // favorites mode, they are no longer favourites, or when a group changes between one and
    // several listings. Surviving pins get icon updates, missing ones are created, and markers
    // whose key vanished are removed. It is synchronized because several observers call it.
    private synchronized void refreshMapData() {
        if (mMap == null) {
            return;
        }
        Map<String, Marker> markers = new HashMap<>();

        //make sure the new polygon is well displayed
        if (mUserCanDraw && !DataUtil.isEmpty(mDrawPoints)) {
            drawPolygon();
        }

        Marker marker;
        for (Map.Entry<String, List<ListingSummary>> entry : searchResults.getGroupedListings().entrySet()) {
            marker = mMarkers.get(entry.getKey());
            // when we remove a favorite from the favorite list, we have to remove the pin from the map
            if (marker != null && (isFavoriteDeleted(entry))) {
                mMarkers.remove(entry.getKey());
                marker.remove();
                marker = null;
            } else if (marker != null && ((entry.getValue().size() > 1 && !mMultiPinMarkersKeys.contains(entry.getKey())) ||
                    entry.getValue().size() <= 1 && mMultiPinMarkersKeys.contains(entry.getKey()))) {
                mMarkers.remove(entry.getKey());
                marker.remove();
                marker = null;
            }

            List<ListingSummary> value = entry.getValue();
            // The first listing of a group supplies the position and status colour, so each group
            // is assumed to hold at least one listing.
            ListingSummary listing = value.get(0);
            // A group whose first listing has no location gets no marker. It is then missing from
            // the new map, so its old pin is removed in the cleanup loop.
            if (!listing.getLocation().isEmpty()) {
                //Markers doesn't exist yet, let's create a pin!
                if (marker == null) {

                    if (value.size() > 1) {
                        marker = addMultiListingMarker(entry.getKey(), listing, isVisibleToUser());
                    } else {
                        marker = addListingMarker(entry.getKey(), listing, isVisibleToUser());
                    }

                    // Pins created while hidden skip the bounce now and are queued so
                    // setUserVisibleHint can bounce them when the map is shown.
                    if (!isVisibleToUser()) {
                        mMarkersToAnimateWhenMapIsVisible.put(entry.getKey(), marker);
                    }
                }
                //Marker exist, update the pin to notify change in favorite list
                else if (UIUtil.isMultiListingPinSnippet(marker.getSnippet())) {
                    updateMultiListingCountOnMarker(marker, listing.getListingStatusGroup(), value.size());
                } else {
                    updateFavoriteMarker(marker, listing);
                }
            }

            if (marker != null) {
                markers.put(entry.getKey(), marker);
            }
        }

        //make sure all the old markers are removed from the map
        for (Map.Entry<String, Marker> entry : mMarkers.entrySet()) {
            // Any old key absent from the rebuilt map loses its marker and its queued animation.
            if (!markers.containsKey(entry.getKey())) {
                entry.getValue().remove();
                mMarkersToAnimateWhenMapIsVisible.remove(entry.getKey());
            }
        }

        if (SearchMode.SAVED_SEARCH.equals(mSearchMode)) {
            // Saved searches redraw their stored polygon on each refresh.
            addSavedSearchPoly();
        }

        mMarkers.clear();
        mMarkers.putAll(markers);

        // Place and school markers are refreshed after the listings, which also re-queries schools
        // for the visible region.
        refreshPlaceMarkers();
        getSchools();
    }

    private boolean isFavoriteDeleted(Map.Entry<String, List<ListingSummary>> entry) {
        // Favourite removal is only honoured in favorites mode; elsewhere an unfavourited listing
        // keeps its pin with a normal icon.
        if (!SearchMode.FAVORITES.equals(mSearchMode)) {
            return false;
        }

        ListingSummary listingSummary = entry.getValue().get(0);
        return !mFavoriteViewModel.getValue().isFavorite(listingSummary);
    }

    private void updateFavoriteMarker(Marker marker, ListingSummary listing) {
        // A pin for the selected listing keeps the selected icon, so favourite refreshes do not
        // unhighlight it.
        if (mSelectedListing != null && mSelectedListing.getId().equals(listing.getId())) {
            safelySetMarkerIcon(marker, new MapMarkerFactory(requireContext()).createSelectedMarker(listing, mFavoriteViewModel.getValue().isFavorite(listing)));
        } else {
            safelySetMarkerIcon(marker, new MapMarkerFactory(requireContext()).createMarker(listing, mFavoriteViewModel.getValue().isFavorite(listing)));
        }
    }

    private void updateMultiListingCountOnMarker(Marker marker, ListingStatusGroup listingStatusGroup, int listingSize) {
        // The multi pin is redrawn with the new count and the status group colour of the group's
        // first listing.
        safelySetMarkerIcon(marker, new MultiPinMapMarkerFactory(requireContext()).createMarker(listingSize, listingStatusGroup.getColor()));
    }

    private void safelySetMarkerIcon(Marker marker, BitmapDescriptor icon) {
        // Exceptions from setIcon are swallowed so one bad marker does not abort the whole
        // refresh.
        try {
            marker.setIcon(icon);
        } catch (Exception e) {
            // Do nothing
        }
    }

    // Keeps at most one place marker, keyed by the selected place id. An existing marker for the
    // same id is reused, and any other place marker is removed from the map.
    private void refreshPlaceMarkers() {
        if (mCallback != null) {
            Map<String, Marker> placeMarkers = getCurrentPlaceMarkers();
            removeOldPlaceMarkersFromMap(placeMarkers);
            mPlacesMarkers.clear();
            mPlacesMarkers.putAll(placeMarkers);
        }
    }

    private Map<String, Marker> getCurrentPlaceMarkers() {
        Map<String, Marker> placeMarkers = new HashMap<>();
        Place place = mCallback.getPlaceSelection();
        if (place != null) {
            Marker marker = mPlacesMarkers.get(place.getPlaceId());
            if (marker == null) {
                marker = addPlaceMarker(place);
            }
            placeMarkers.put(place.getPlaceId(), marker);
        }
        return placeMarkers;
    }

    private void removeOldPlaceMarkersFromMap(Map<String, Marker> newPlacesMarkers) {
        for (Map.Entry<String, Marker> entry : mPlacesMarkers.entrySet()) {
            if (!newPlacesMarkers.containsKey(entry.getKey())) {
                entry.getValue().remove();
            }
        }
    }


    private void addSavedSearchPoly() {
        // Empty criteria draws nothing. Otherwise the stored points become the draw points, draw
        // mode turns on and the polygon is drawn; any parse failure is swallowed.
        String pointsString = mCallback.getPolygonCriteria();

        if (DataUtil.isEmpty(pointsString)) {
            return;
        }

        try {
            //build the points from the criteria string
            generateSavedSearchPolygon(pointsString);

            // Set that it's ok for the user to be able to draw stuff
            mUserCanDraw = true;

            setIsDrawImageState();

            drawPolygon();

        } catch (Exception e) {

        }
    }

    private void generateSavedSearchPolygon(String pointsString) {
        // Parses "latxlng" pairs separated by commas. For example, "45.5x-73.6,45.6x-73.5" yields
        // two points, and a pair without an x throws ArrayIndexOutOfBoundsException.
        String[] points = pointsString.split(",");
        mDrawPoints = new Vector<>(points.length);
        String[] point;
        for (String p : points) {
            point = p.split("x");
            mDrawPoints.add(new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1])));
        }
    }

    // The pin shows the number of listings in the group and uses the group's status colour. Its
    // key is recorded so refreshMapData can detect a later switch back to a single pin.
    private Marker addMultiListingMarker(String pinSnippetKey, ListingSummary listingByAddress, boolean animateMapMarker) {
        List<String> listingIds = getMultiListingIds(pinSnippetKey);
        Marker multiListingMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLngMapper().toAndroidLatLng(listingByAddress.getLocation()))
                .snippet(UIUtil.getMultiListingSnippetString(pinSnippetKey))
                .icon(new MultiPinMapMarkerFactory(requireContext()).createMarker(listingIds.size(), listingByAddress.getListingStatusGroup().getColor())));

        multiListingMarker.setTag("multi_listing_marker");

        if (animateMapMarker) {
            MapMarkerUtil.animateMapMarkerWithBounce(multiListingMarker);
        }

        mMultiPinMarkersKeys.add(pinSnippetKey);
        return multiListingMarker;
    }

    // Single pins carry a snippet encoding the listing id that processMarkerClicked decodes; the
    // key is removed from the multi-pin list in case it was one before.
    private Marker addListingMarker(String pinSnippetKey, ListingSummary listing, boolean animateMapMarker) {
        boolean isFavorite = mFavoriteViewModel.getValue().isFavorite(listing);
        Marker marker = mMap.addMarker(new MarkerOptions()
                .snippet(getListingMarkerSnippet(listing))
                .position(new LatLngMapper().toAndroidLatLng(listing.getLocation()))
                .icon(new MapMarkerFactory(requireContext()).createMarker(listing, isFavorite)));

        marker.setTag("listing_marker");

        if (animateMapMarker) {
            MapMarkerUtil.animateMapMarkerWithBounce(marker);
        }

        mMultiPinMarkersKeys.remove(pinSnippetKey);
        return marker;
    }

    private String getListingMarkerSnippet(ListingSummary listing) {
        // Listing-location pins get an empty snippet; clicks on them are ignored in that mode
        // anyway.
        if (SearchMode.LISTING_LOCATION.equals(mSearchMode)) {
            return "";
        } else {
            return UIUtil.getListingSnippetString(listing);
        }
    }

    // The title carries the whole School as JSON so showSchoolInfoBottomSheet can rebuild it from
    // the marker alone. The context comes from Koin, and each new school marker bounces.
    private Marker addSchoolMarker(School school) {

        Context context = KoinJavaComponent.inject(Context.class).getValue();
        LatLngMapper latLngMapper = new LatLngMapper();
        Marker schoolMarker = mMap.addMarker(new MarkerOptions()
                .position(latLngMapper.toAndroidLatLng(school.getLatLng()))
                .title(new Gson().toJson(school))
                .snippet(UIUtil.getSchoolSnippetString())
                .icon(BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.getSchoolMarkerBitmap(context))));
        MapMarkerUtil.animateMapMarkerWithBounce(schoolMarker);

        return schoolMarker;
    }

    private Marker addPlaceMarker(Place place) {
        // The place marker shares the school snippet string, so processMarkerClicked sends its
        // clicks down the school branch.
        Marker placeMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLngMapper().toAndroidLatLng(place.getLatLng()))
                .title(place.getName())
                .snippet(UIUtil.getSchoolSnippetString()));

        MapMarkerUtil.animateMapMarkerWithBounce(placeMarker);
        return placeMarker;
    }

    private void setIsMenuRefineEnabled(boolean isEnabled) {
        // Enables or disables refine only when the menu and the item exist, and takes its
        // visibility from the parent.
        if (mMenu != null && mMenu.findItem(R.id.menu_refine_map) != null) {
            MenuItem refineItem = mMenu.findItem(R.id.menu_refine_map);
            refineItem.setEnabled(isEnabled);
            refineItem.setVisible(mCallback.isRefinedSearchResultMenuEnable());
        }
    }

    // With several markers, their bounds are padded by the screen margins and also pushed to the
    // parent as the viewport. A single marker gets 250 by 250 bounds from LocationUtils around it.
    // With none, the current bounds or the app default are used.
    public LatLngBounds findLatLngBoundsToSeeAllMarkersOnMap() {
        List<Marker> markers = getValidMarkerList();
        LatLngBounds latLngBounds;
        if (markers.size() > 1) {
            latLngBounds = getLatLonBoundsFromMarkers(markers);
            latLngBounds = getLatLngBoundsFromMarkerWithPadding(latLngBounds);
            String viewport = RemoteServiceUtil.getViewPort(latLngBounds);
            mCallback.updateViewPort(viewport, false);
        } else if (markers.size() == 1) {
            Marker currentMarker = markers.get(0);
            LatLng latLng = currentMarker.getPosition();
            latLngBounds = LocationUtils.getBoundsByDistanceFromLocation(latLng.latitude, latLng.longitude, 250, 250);
        } else if (mCurrentBoundsLocation != null) {
            latLngBounds = mCurrentBoundsLocation;
        } else {
// default bounds where we don't have any result ( Eg : create an alert on the results map page )
            latLngBounds = DefaultApp.getViewPortBoard();
        }
        return latLngBounds;

    }

    // Widens the bounds by the screen padding through the projection. Screen y grows downward, so
    // the north-east corner moves up by subtracting and the south-west corner moves down by
    // adding.
    private LatLngBounds getLatLngBoundsFromMarkerWithPadding(LatLngBounds latLngBounds) {
        Point northeast = mMap.getProjection().toScreenLocation(latLngBounds.northeast);
        northeast.x += getDpToPx(MAP_MARKERS_SIDES_PADDING);
        northeast.y -= getDpToPx(MAP_MARKERS_TOP_PADDING);
        LatLng newNortheast = mMap.getProjection().fromScreenLocation(northeast);

        Point southwest = mMap.getProjection().toScreenLocation(latLngBounds.southwest);
        southwest.x -= getDpToPx(MAP_MARKERS_SIDES_PADDING);
        southwest.y += getDpToPx(MAP_MARKERS_BOTTOM_PADDING);
        LatLng newSouthwest = mMap.getProjection().fromScreenLocation(southwest);

        return new LatLngBounds(newSouthwest, newNortheast);
    }

    // Markers at exactly (0,0) are treated as having no real location and are left out of every
    // bounds calculation.
    private List<Marker> getValidMarkerList() {
        List<Marker> markers = new ArrayList<>();
        LatLng nullPointLatLng = new LatLng(0.0, 0.0);
        for (Marker marker : mMarkers.values()) {
            //the properties will only match if the current position is valid
            if (marker.getPosition() != null && !nullPointLatLng.equals(marker.getPosition())) {
                markers.add(marker);
            }
        }
        return markers;
    }

    private LatLngBounds getLatLonBoundsFromMarkers(List<Marker> markers) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }

        return builder.build();
    }

    public String getCurrentViewportString() {
        // Refreshes the camera snapshot as a side effect before formatting, so the string always
        // describes what is on screen now.
        setCurrentBoundsLocation();
        return RemoteServiceUtil.getViewPort(mCurrentBoundsLocation);
    }

    // Snapshots the visible bounds, center, zoom and bearing; nothing changes before the map
    // exists.
    private void setCurrentBoundsLocation() {
        if (mMap != null) {
            VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
            mCurrentBoundsLocation = visibleRegion.latLngBounds;
            mCurrentMapCenter = mCurrentBoundsLocation.getCenter();
            mCurrentZoom = mMap.getCameraPosition().zoom;
            mCurrentBearing = mMap.getCameraPosition().bearing;
        }
    }

    // After this call getInitialCameraPosition takes the bounds path instead of restoring a
    // center.
    public void clearCurrentBoundsLocation() {
        mCurrentBoundsLocation = null;
        mCurrentMapCenter = null;
        mCurrentZoom = 0;
        mCurrentBearing = 0;
    }

    // Returns null until at least 4 points and a polygon exist. It drops the last vertex of the
    // list returned by getPoints, formats each remaining vertex with
    // RemoteServiceUtil.getLatLngString and joins them with commas, cutting the trailing comma.
    private String getCurrentPolygoneString() {
        String polyString = null;

        if (mDrawPoints.size() >= MIN_NUMBER_OF_DRAW_POINTS && mDrawPolygon != null) {
            List<LatLng> points = mDrawPolygon.getPoints();
            points.remove(points.size() - 1);

            polyString = "";
            for (LatLng point : points) {
                polyString += RemoteServiceUtil.getLatLngString(point.latitude, point.longitude) + ",";
            }
            polyString = polyString.substring(0, polyString.length() - 1);
        }

        return polyString;
    }

    // While drawing and before a polygon is closed, down, move and up events build the shape;
    // otherwise the method only tracks whether the gesture was a tap.
    private boolean processMapOnDrag(MotionEvent event) {

        if (mUserCanDraw && !mIsPolygoneDraw) {
            // handle draw motion here
            int x = Math.round(event.getX());
            int y = Math.round(event.getY());

            Point clickedPoint = new Point(x, y);
            LatLng locationPoint = mMap.getProjection().fromScreenLocation(clickedPoint);

            // Points projecting to (0,0) are dropped, matching the (0,0) rule used for markers.
            if (locationPoint != null && !(locationPoint.latitude == 0 && locationPoint.longitude == 0)) {
                // Coordinates are rounded to 5 decimals, for example 45.5012345 becomes 45.50123.
                double latitude = (double) Math.round(locationPoint.latitude * 100000) / 100000;
                double longitude = (double) Math.round(locationPoint.longitude * 100000) / 100000;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDrawPoints.add(new LatLng(latitude, longitude));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!mDrawPoints.isEmpty()) {
                            LatLng lastPoint = mDrawPoints.lastElement();
                            LatLng currentPoint = new LatLng(latitude, longitude);
                            double distanceBetweenPoints = LocationUtils.getDistanceBetweenPoints(lastPoint, currentPoint);
                            // A move adds a point and a segment only past the minimum distance
                            // from the last point, which keeps small finger jitter out of the
                            // shape.
                            if (distanceBetweenPoints > MIN_DISTANCE_BETWEEN_DRAW_POINTS) {
                                mDrawPoints.add(currentPoint);
                                drawNewLine(lastPoint, currentPoint);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger with fewer than 4 points discards the attempt.
                        // Otherwise the shape closes and the parent gets the viewport and polygon
                        // string.
                        if (mDrawPoints.size() < MIN_NUMBER_OF_DRAW_POINTS) {
                            clearAllLines();
                            mDrawPoints.clear();
                        } else {
                            drawPolygon();
                            mCallback.updatePolygon(getCurrentViewportString(), getCurrentPolygoneString());
                        }
                        break;
                }
            }

            return false;
        } else {
            // The 10 dp threshold becomes pixels. An up event farther than that from the down
            // point on either axis clears mIsOnClick.
            float clickThreshold = getDpToPx((int) MIN_DISTANCE_BETWEEN_DRAW_POINTS);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mIsOnClick = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIsOnClick && (Math.abs(mDownX - event.getX()) > clickThreshold || Math.abs(mDownY - event.getY()) > clickThreshold)) {
                        mIsOnClick = false;
                    }
                    break;
            }

            return true;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getParentFragment() instanceof OnFragmentEventListener) {
            mCallback = (OnFragmentEventListener) getParentFragment();
        } else if (context instanceof OnFragmentEventListener) {
            mCallback = (OnFragmentEventListener) context;
        } else if (this instanceof OnFragmentEventListener) {
            mCallback = (OnFragmentEventListener) this;
        } else {
            throw new ClassCastException(
                    context.toString() + " must implement " + OnFragmentEventListener.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared on detach; methods that check mCallback for null then skip their parent calls.
        mCallback = null;
    }

    @SuppressWarnings({"MissingPermission"})
    public void setMyLocationEnabled(boolean isVisible) {
        // The fine-location check is required because GoogleMap.setMyLocationEnabled throws
        // SecurityException without the permission.
        if (mMap != null && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(isVisible);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (mMap != null) {
            int permission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                setMyLocationEnabled(isVisibleToUser);
            } else if (isVisibleToUser) {
                // If the parent later activates location, the dot is turned on and map mode
                // recenters on the user.
                SearchResultsFragment.OnActivateLocationUpdateListener activateLocationUpdateListener = () -> {
                    setMyLocationEnabled(true);
                    if (SearchMode.MAP.equals(mSearchMode)) {
                        recenterOnUserLocation(true);
                    }
                };
                mCallback.requestLocationPermissionOrActivateLocationUpdate(false, activateLocationUpdateListener);
            }

            if (isVisibleToUser && !SearchMode.LISTING_LOCATION.equals(mSearchMode)) {
                setOnCameraIdleListenerWithDelay();
            } else {
                mMap.setOnCameraIdleListener(null);
            }
        }

        if (isVisibleToUser) {
            // Pins created while hidden bounce now, once each, and the queue is emptied.
            for (Map.Entry<String, Marker> markerEntry : mMarkersToAnimateWhenMapIsVisible.entrySet()) {
                MapMarkerUtil.animateMapMarkerWithBounce(markerEntry.getValue());
            }
            mMarkersToAnimateWhenMapIsVisible.clear();
        } else {
            hideLastSearchLayoutIfNeeded();
        }
    }

    private void hideLastSearchLayoutIfNeeded() {
        if (SearchMode.MAP.equals(mSearchMode) && mBinding.showLastSearchLayout.getVisibility() == View.VISIBLE) {
            DefaultApp.getTrackerController().onClearMapSearchFilterPopupAction(ClearMapSearchFilterPopupActionValue.DISMISSED);
            mBinding.showLastSearchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyListingsSearchResultsChanged(ListingSearchResults searchResults) {
        mUserSawPlaceMarker = true;
        refreshMapData();

        if (getSearchResultViewModel().isNewSearch() && (!SearchMode.MAP.equals(mSearchMode) || getUserVisibleHint())) {
            clearCurrentBoundsLocation();
            initViewPortSettingsAfterDataChanged(true);
            removeOnCameraIdleListener();
            recenterMap();
        }

        if (getUserVisibleHint()) {
            setOnCameraIdleListenerWithDelay();
        }

        setSaveSearchButtonEnabled();
    }

    private void updateSaveButtonVisibility() {
        mSaveSearchButton.setVisibility(isSaveSearchButtonVisible() ? View.VISIBLE : View.GONE);
    }

    // The save button shows only for advanced, map, saved-search and MLS modes.
    private boolean isSaveSearchButtonVisible() {
        return SearchMode.ADVANCED.equals(mSearchMode)
                || SearchMode.MAP.equals(mSearchMode)
                || SearchMode.SAVED_SEARCH.equals(mSearchMode)
                || SearchMode.MLS.equals(mSearchMode);
    }

    @Override
    public void notifyLoading(boolean isLoading) {
        // Invalidates the menu so onCreateOptionsMenu rebuilds the refine item with its current
        // title.
        AppCompatActivity activity = UIUtil.getBaseAppCompatActivity(getActivity());
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }

        setIsMenuRefineEnabled(isLoading);
    }

    @Override
    protected void onFilterCountChanged(int count) {
        if (mRefineMenuItem != null) {
            String titleWithFilterCount = UIUtil.getFilterLabel(getContext(), count);
            mRefineMenuItem.setTitle(titleWithFilterCount);
        }
    }

    // Searches only when the area is acceptable: with a closed polygon the parent gets the
    // polygon, otherwise the viewport with isSearch true. The first search also records its bounds
    // as the initial viewport. The last criteria are saved whether or not a search ran.
    private void performSearch() {
        if (mCallback != null) {
            if (validateDistance()) {
                String current = getCurrentViewportString();
                if (mIsPolygoneDraw) {
                    mCallback.updatePolygon(current, getCurrentPolygoneString());
                } else {
                    mCallback.updateViewPort(current, true);
                }
                // Keep the bounds of the first search as the initial viewport
                if (mInitialBoundsLocation == null) {
                    if (mMap != null) {
                        mInitialBoundsLocation = mMap.getProjection().getVisibleRegion().latLngBounds;
                        mCallback.setInitialViewportInSearchCriteria(getCurrentViewportString());
                    }
                }
            }
            saveLastSearchCriteriaAndViewportIfNeeded();
        }
    }

    // A polygon string is produced only when the map is rotated, because bounds alone cannot
    // describe a rotated view; an unrotated map returns null.
    public String getPolygonCriteriaFromAngledViewport() {
        if (mCurrentBearing != 0.0f) {
            return getVisibleViewportString();
        }
        return null;
    }

    // Lists the visible quadrilateral as four edges written as start and end pairs: farLeft to
    // farRight, farRight to nearRight, nearRight to nearLeft, and nearLeft back to farLeft.
    private String getVisibleViewportString() {
        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
        String viewportString = toString(visibleRegion.farLeft) + ",";
        viewportString += toString(visibleRegion.farRight) + ",";
        viewportString += toString(visibleRegion.farRight) + ",";
        viewportString += toString(visibleRegion.nearRight) + ",";
        viewportString += toString(visibleRegion.nearRight) + ",";
        viewportString += toString(visibleRegion.nearLeft) + ",";
        viewportString += toString(visibleRegion.nearLeft) + ",";
        viewportString += toString(visibleRegion.farLeft);
        return viewportString;
    }

    // Uses the same "latxlng" form that generateSavedSearchPolygon parses.
    private String toString(LatLng latLng) {
        return latLng.latitude + "x" + latLng.longitude;
    }


    private void saveLastSearchCriteriaAndViewportIfNeeded() {
        // Every setting except START_WITH_NEW_SEARCH makes the parent store the last search
        // criteria.
        RememberLastSearchType rememberLastSearchType = KoinJavaComponent.inject(GetRememberLastMapSearchTypeInteractor.class).getValue().execute();
        if (!RememberLastSearchType.START_WITH_NEW_SEARCH.equals(rememberLastSearchType)) {
            mCallback.saveLastSearchCriteria();
        }
    }

    // Shifts the camera so a pin hidden by the listing sheet rises above it. For example, a result
    // of -120 moves both screen corners 120 px down, so the new bounds lie further south and the
    // pin appears 120 px higher.
    private void moveViewportIfMarkerUnderBottomSheet(final Marker marker) {
        int hiddenMarkerY = getHiddenMarkerY(marker);

        if (hiddenMarkerY < 0) {
            Projection projection = mMap.getProjection();
            VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
            LatLngBounds bounds = visibleRegion.latLngBounds;
            Point neBounds = projection.toScreenLocation(bounds.northeast);
            Point swBounds = projection.toScreenLocation(bounds.southwest);

            neBounds.y -= hiddenMarkerY;
            swBounds.y -= hiddenMarkerY;
            LatLng offsetNe = mMap.getProjection().fromScreenLocation(neBounds);
            LatLng offsetSw = mMap.getProjection().fromScreenLocation(swBounds);

            LatLngBounds offsetCorrectionLatLngBounds = new LatLngBounds(offsetSw, offsetNe);
            // On phones the idle listener is swapped before animating, so the listing opens after
            // this move rather than a search starting.
            disableSearchWhileMovingBeforeOpeningListing(marker);
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(offsetCorrectionLatLngBounds, mMapView.getWidth(), mMapView.getHeight(), 0));
        }
    }

    // Tablets keep their normal listeners. On phones the one-shot idle listener reinstalls the
    // regular listeners and re-runs the click for the deferred listing, which opens it if the pin
    // is now above the sheet or shifts again otherwise.
    private void disableSearchWhileMovingBeforeOpeningListing(final Marker marker) {
        // On phones, restore the camera listeners and open the listing once the camera stops
        boolean isTablet = UIUtil.isTablet(getResources());
        if (!isTablet) {
            removeOnCameraIdleListener();
            mMap.setOnCameraIdleListener(() -> {
                setOnCameraIdleListener();
                if (marker != null && mListingToOpenAfterMove != null) {
                    processSingleMarkerClicked(marker, mListingToOpenAfterMove);
                }
            });
        }
    }

    // Distance in pixels between the sheet's top and the pin's bottom plus 10 dp; negative means
    // hidden. For example, height 2000, peek 600 and pin y 1380 at density 3 give 1400 - 1410 =
    // -10. An unmeasured view returns -1, which callers treat as hidden.
    private int getHiddenMarkerY(Marker marker) {
        int hiddenMarkerY = -1;
        // skip when the map view has no size yet
        if (mMapView.getWidth() > 0 && mMapView.getHeight() > 0) {
            // The activity must be a ListingBottomSheetActivity, which supplies the sheet peek
            // height.
            int bottomSheetPeekHeightPixels = ((ListingBottomSheetActivity) requireActivity()).getListingBottomSheetPeekHeight();
            final Projection projection = mMap.getProjection();
            Point markerPoint = projection.toScreenLocation(marker.getPosition());
            int listingTop = mMapView.getHeight() - bottomSheetPeekHeightPixels;
            int markerBottom = markerPoint.y + getDpToPx(MAP_MARKERS_BOTTOM_PADDING);
            hiddenMarkerY = listingTop - markerBottom;
        }
        return hiddenMarkerY;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the permission controller, and the last-search banner is
        // hidden after any returning activity.
        mLocationPermissionController.onActivityResult(requestCode);
        mBinding.showLastSearchLayout.setVisibility(View.GONE);
    }

    // Keys for fragment arguments; newInstance writes only VIEWMODE.
    public enum ArgumentKey {
        VIEWMODE("vm"),
        LISTING("listing"),
        ACTIONBAR_TITLE("action bar title");
        private final String key;

        ArgumentKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    // Callbacks the host uses to own search criteria, viewport and polygon updates, place
    // selection and remembered searches on the map's behalf.
    public interface OnFragmentEventListener extends SearchResultsBaseFragment.OnFragmentEventListener {

        String getInitialCriteriaViewport();

        String getLastSearchCriteriaViewport();

        void setInitialViewportInSearchCriteria(String viewport);

        void updateViewPort(String viewportString, boolean isSearch);

        void updatePolygon(String viewportString, String polygonPoints);

        void clearPolygon(String viewportString, boolean isSearch);

        void openMultiListingView(List<String> multilistingKeys);

        boolean mustRecenterToSeeAllMarkersOnMap();

        Place getPlaceSelection();

        void clearPlaceSelection();

        void notifyAreaTooLarge();

        String getPolygonCriteria();

        void clearLastMapSearchCriteria();

        boolean isLastSearchCriteriaExist();

        void saveLastSearchCriteria();
    }

    // Only ever posted to mHandler, so run executes on the handler's looper thread and no new
    // thread is started. super.run() does nothing because no target Runnable was given to the
    // Thread.
    private class DoSearchRun extends Thread {
        @Override
        public void run() {
            super.run();
            performSearch();
        }
    }


}
