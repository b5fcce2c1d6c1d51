// Stand-in for AMap's com.amap.api.maps.MapView. There is no map renderer here: the view shows a plain coloured
// placeholder and keeps one AMap, which holds the markers, camera and listeners in memory.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
    }

    public AMap getMap() {
        return map;
    }

    // The lifecycle calls have nothing to create, pause or save without a renderer; onDestroy stops the AMap's
    // pending callbacks.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }
}
