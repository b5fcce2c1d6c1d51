// Stand-in for AMap's com.amap.api.services.help.Tip: an input tip (a place that fits the typed text).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private String name = "";
    private String address = "";
    private String district = "";
    private String adcode = "";
    private LatLonPoint point;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public LatLonPoint getPostion() {
        return point;
    }

    public void setPostion(LatLonPoint point) {
        this.point = point;
    }
}
