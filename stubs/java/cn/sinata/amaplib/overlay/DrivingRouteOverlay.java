// Stand-in for cn.sinata.amaplib.overlay.DrivingRouteOverlay (a private map helper library, not served), written
// from the app's calls: draws a driving path on an AMap as one polyline from the start through each step to the
// target (with a marker at each step's start while node icons are visible) and fits the camera around it.
package cn.sinata.amaplib.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
    private final AMap aMap;
    private final List<LatLng> points = new ArrayList<>();
    private final List<LatLng> nodes = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private boolean nodeIconVisible = true;
    private Polyline polyline;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint target) {
        this.aMap = aMap;
        points.add(toLatLng(start));
        for (DriveStep step : path.getSteps()) {
            List<LatLonPoint> line = step.getPolyline();
            nodes.add(toLatLng(line.get(0)));
            for (LatLonPoint point : line) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(target));
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap(int color) {
        removeFromMap();
        PolylineOptions options = new PolylineOptions().color(color).width(18f);
        for (LatLng point : points) {
            options.add(point);
        }
        polyline = aMap.addPolyline(options);
        if (nodeIconVisible) {
            for (LatLng node : nodes) {
                markers.add(aMap.addMarker(new MarkerOptions().position(node)));
            }
        }
    }

    public void zoomToSpan(int left, int top, int right, int bottom) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), left, right, top, bottom));
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
