// Stand-in for AMap's com.amap.api.maps.model.Circle: a circle kept on the AMap.
package com.amap.api.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
