// Stand-in for AMap's com.amap.api.services.help.Inputtips. There is no search server here: requestInputtips()
// gives the places of the stand-in's PlaceList whose name or address holds the typed text, those in the query's
// city first (only those with cityLimit).
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public List<Tip> requestInputtips() {
        List<Tip> inCity = new ArrayList<>();
        List<Tip> elsewhere = new ArrayList<>();
        if (query.keyword == null || query.keyword.trim().isEmpty()) {
            return inCity;
        }
        for (PlaceList.Place place : PlaceList.all()) {
            if (!place.matches(query.keyword.trim())) {
                continue;
            }
            Tip tip = new Tip();
            tip.setName(place.name);
            tip.setAddress(place.address);
            tip.setDistrict(place.province + place.city + place.district);
            tip.setAdcode(place.adcode);
            tip.setPostion(new LatLonPoint(place.latitude, place.longitude));
            (place.inCity(query.city) ? inCity : elsewhere).add(tip);
        }
        if (!query.getCityLimit()) {
            inCity.addAll(elsewhere);
        }
        return inCity;
    }
}
