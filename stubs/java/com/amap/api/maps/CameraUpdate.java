// Stand-in for AMap's com.amap.api.maps.CameraUpdate: a camera move (to a point and zoom, or to fit a box into the
// map less some padding), worked out against the map's size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MAX_ZOOM = 19f;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int[] padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int[] padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, zoom == null ? current.zoom : zoom);
        }
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        int w = width - padding[0] - padding[1];
        int h = height - padding[2] - padding[3];
        if (w <= 0 || h <= 0) {
            return new CameraPosition(centre, current.zoom);
        }
        // Web Mercator: at zoom z the world is 256 * 2^z pixels wide.
        double spanX = (ne.longitude - sw.longitude) / 360;
        double spanY = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
        double zoomX = spanX > 0 ? log2(w / (256 * spanX)) : MAX_ZOOM;
        double zoomY = spanY > 0 ? log2(h / (256 * spanY)) : MAX_ZOOM;
        return new CameraPosition(centre, (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
