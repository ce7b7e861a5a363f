// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services to run: only the members the app calls.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

// A snapshot of the camera over the view: Web Mercator, 256 dp per world at zoom 0, the target at the centre of the
// padded area. The bearing and tilt are not drawn.
public final class Projection {
    private final int width;
    private final int height;
    private final double centerX;
    private final double centerY;
    private final double anchorX;
    private final double anchorY;
    private final double scale;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.width = width;
        this.height = height;
        this.centerX = worldX(camera.target.longitude);
        this.centerY = worldY(camera.target.latitude);
        this.anchorX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        this.anchorY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        this.scale = 256.0 * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - centerX;
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        double dy = worldY(location.latitude) - centerY;
        return new Point((int) Math.round(anchorX + dx * scale), (int) Math.round(anchorY + dy * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + (point.x - anchorX) / scale;
        double y = centerY + (point.y - anchorY) / scale;
        return new LatLng(latitude(y), x * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    // Longitude to a world fraction, 0 at -180 and 1 at 180.
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    // Latitude to a world fraction, 0 at the top (about 85 N) and 1 at the bottom.
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
