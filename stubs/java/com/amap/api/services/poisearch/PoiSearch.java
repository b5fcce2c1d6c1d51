// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch. There is no search server here: searchPOI()
// filters the stand-in's PlaceList by the query's keyword and city and by the bound's radius, nearest first, at
// most 20 places.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    private static final int PAGE_SIZE = 20;

    private final Query query;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Never fails and declares no checked exception, unlike the real searchPOI, which throws
     * AMapException when a request fails.
     */
    public PoiResult searchPOI() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (PlaceList.Place place : PlaceList.all()) {
            if (!place.matches(query.keyword) || !place.inCity(query.city)) {
                continue;
            }
            int distance = -1;
            if (bound != null) {
                LatLonPoint centre = bound.centre;
                distance = (int) Math.round(PlaceList.metres(centre.getLatitude(), centre.getLongitude(),
                        place.latitude, place.longitude));
                if (distance > bound.radius) {
                    continue;
                }
            }
            pois.add(new PoiItem(place, distance));
        }
        Collections.sort(pois, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Integer.compare(a.getDistance(), b.getDistance());
            }
        });
        return new PoiResult(new ArrayList<>(pois.subList(0, Math.min(PAGE_SIZE, pois.size()))));
    }

    public static class Query {
        final String keyword;
        final String city;

        /** The category (ctgr) is not filtered on: the place list has none. */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }
    }

    public static class SearchBound {
        final LatLonPoint centre;
        final int radius;

        public SearchBound(LatLonPoint centre, int radius) {
            this.centre = centre;
            this.radius = radius;
        }
    }
}
