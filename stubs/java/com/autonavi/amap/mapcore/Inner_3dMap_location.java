// Stand-in for AMap's com.autonavi.amap.mapcore.Inner_3dMap_location: the own-location fix that the map's
// my-location layer hands to AMap.OnMyLocationChangeListener (its extras hold "adcode").
package com.autonavi.amap.mapcore;

import android.location.Location;

public class Inner_3dMap_location extends Location {
    private String address = "";

    public Inner_3dMap_location(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
