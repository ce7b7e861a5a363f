// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services to run: only the members the app calls.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

// Keeps the camera and what is added in lists; draws nothing. A camera change calls the move listener at once and the
// idle listener from the main looper once the current work is done, as the SDK does after a move.
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idle = this::fireCameraIdle;
    private CameraPosition camera;
    final int[] padding = new int[4];
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled = true;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;

    GoogleMap(MapView view, GoogleMapOptions options) {
        this.view = view;
        this.camera = options.camera != null ? options.camera : new CameraPosition(new LatLng(0, 0), 0f, 0f, 0f);
        this.uiSettings = new UiSettings(options);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), padding, density());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.target.apply(this));
        scheduleIdle();
    }

    // No animation: the camera jumps at once.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The callback's onFinish is posted to the main looper right after the jump, and onCancel is
     * never called; the SDK calls onFinish when its animation ends, or onCancel if the animation
     * is stopped.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveTo(update.target.apply(this));
        if (callback != null) {
            handler.post(callback::onFinish);
        }
        scheduleIdle();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    /**
     * This is only stored. The SDK throws SecurityException when no location permission is granted
     * and draws the location dot; neither happens here.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options, polygons);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(options, tileOverlays);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    /**
     * This is stored but never called, since no info window is ever shown here.
     */
    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        this.onInfoWindowCloseListener = listener;
    }

    // A drag on the view: the content follows the finger.
    void panBy(float dx, float dy) {
        Projection projection = getProjection();
        Point center = projection.toScreenLocation(camera.target);
        center.offset(Math.round(-dx), Math.round(-dy));
        moveTo(new CameraPosition(projection.fromScreenLocation(center), camera.zoom, camera.tilt, camera.bearing));
    }

    // A tap on the view: the nearest marker whose pin (about 40 x 40 dp above its point) is under the finger, else the map.
    void tap(float x, float y) {
        Projection projection = getProjection();
        float size = 20 * density();
        Marker tapped = null;
        double best = Double.MAX_VALUE;
        for (Marker marker : markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            double dx = x - point.x;
            double dy = y - (point.y - size);
            if (Math.abs(dx) <= size && Math.abs(dy) <= size && dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                tapped = marker;
            }
        }
        if (tapped != null) {
            if (onMarkerClickListener != null) {
                // The listener's return value is ignored. In the SDK, false lets the default
                // happen: the camera moves to the marker and its info window opens.
                onMarkerClickListener.onMarkerClick(tapped);
            }
        } else if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void scheduleIdle() {
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    private void fireCameraIdle() {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    private void moveTo(CameraPosition position) {
        // Any zoom is kept as given, unlike the SDK, which holds it between the map's minimum and
        // maximum zoom levels.
        camera = position;
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
