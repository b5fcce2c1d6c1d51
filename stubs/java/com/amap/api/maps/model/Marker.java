// Stand-in for AMap's com.amap.api.maps.model.Marker: a marker kept in the AMap's list until it is removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** A copy of this marker's options: changing it leaves the marker as it is. */
    public MarkerOptions getOptions() {
        return new MarkerOptions().position(position).icon(icon);
    }

    public void remove() {
        owner.remove(this);
    }
}
