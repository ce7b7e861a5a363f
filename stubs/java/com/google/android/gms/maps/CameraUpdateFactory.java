// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services to run: only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final double MIN_ZOOM = 2;
    private static final double MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition camera = map.getCameraPosition();
            return new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
        });
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(map -> cameraPosition);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition camera = map.getCameraPosition();
            return new CameraPosition(latLng, zoom, camera.tilt, camera.bearing);
        });
    }

    // Fits the bounds inside the map's size less its padding, centred in the padded area.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> fit(bounds,
                map.width() - map.padding[0] - map.padding[2],
                map.height() - map.padding[1] - map.padding[3],
                padding, map, false));
    }

    // Fits the bounds inside a box of the given size, centred on the view.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(map -> fit(bounds, width, height, padding, map, true));
    }

    // The largest zoom showing the bounds in width x height less padding on each side. The camera target is the centre
    // of the map's padded area, so to centre the bounds on the view the target moves by the offset between the two.
    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, GoogleMap map, boolean onViewCenter) {
        double west = Projection.worldX(bounds.southwest.longitude);
        double boundsWidth = Projection.worldX(bounds.northeast.longitude) - west;
        if (boundsWidth < 0) boundsWidth += 1;
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        double tile = 256.0 * map.density();
        double zoom = Math.min(log2((width - 2.0 * padding) / (boundsWidth * tile)), log2((height - 2.0 * padding) / ((south - north) * tile)));
        zoom = Double.isNaN(zoom) ? MIN_ZOOM : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        double x = west + boundsWidth / 2;
        double y = (north + south) / 2;
        if (onViewCenter) {
            double scale = tile * Math.pow(2, zoom);
            x += (map.padding[0] - map.padding[2]) / 2.0 / scale;
            y += (map.padding[1] - map.padding[3]) / 2.0 / scale;
        }
        return new CameraPosition(new LatLng(Projection.latitude(y), x * 360.0 - 180.0), (float) zoom, 0f, 0f);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
