// Part of the stand-in for AMap's location SDK (com.amap.api.location), not a class of the SDK: the place that the
// stand-in's "device" reports, read from Java system properties amap.location.<name> (defaults: the app's default
// city). amap.location.error set to a code other than 0 makes each fix fail with that code.
package com.amap.api.location;

public final class LocationSetting {
    private LocationSetting() {
    }

    public static String get(String name) {
        String fallback;
        switch (name) {
            case "lat": fallback = "40.7434"; break;
            case "lon": fallback = "107.3879"; break;
            case "province": fallback = "内蒙古自治区"; break;
            case "city": fallback = "巴彦淖尔市"; break;
            case "district": fallback = "临河区"; break;
            case "adcode": fallback = "150802"; break;
            case "address": fallback = "内蒙古自治区巴彦淖尔市临河区新华街"; break;
            default: fallback = "0";
        }
        return System.getProperty("amap.location." + name, fallback);
    }

    public static double latitude() {
        return Double.parseDouble(get("lat"));
    }

    public static double longitude() {
        return Double.parseDouble(get("lon"));
    }

    public static int errorCode() {
        return Integer.parseInt(get("error"));
    }
}
