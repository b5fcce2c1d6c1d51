// Stand-in for AMap's com.amap.api.maps.model.Polygon: a polygon kept on the AMap.
package com.amap.api.maps.model;

public final class Polygon {
    private final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }
}
