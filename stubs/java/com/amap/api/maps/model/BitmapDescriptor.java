// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor: a marker or location icon (the placeholder map
// draws none, so it only keeps its source: a resource id or a view).
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
