// Stand-in for AMap's com.amap.api.services.core.PoiItem: a place found by a POI search, with its distance in
// metres from the search centre (-1 without a search bound).
package com.amap.api.services.core;

public class PoiItem {
    private final PlaceList.Place place;
    private final int distance;

    public PoiItem(PlaceList.Place place, int distance) {
        this.place = place;
        this.distance = distance;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public String getAdName() {
        return place.district;
    }

    public String getAdCode() {
        return place.adcode;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    public int getDistance() {
        return distance;
    }
}
