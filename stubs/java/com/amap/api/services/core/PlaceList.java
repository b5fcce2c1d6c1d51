// Part of the stand-in for AMap's search SDK (com.amap.api.services), not a class of the SDK. There is no search
// server here: POI search, input tips and route search work on this small list of places (in and around the app's
// default city) and on straight-line distances. Add a line to PLACES to add a place:
// name|address|province|city|district|adcode|latitude|longitude
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
    private static final String[] PLACES = {
            "巴彦淖尔市人民政府|临河区胜利路|内蒙古自治区|巴彦淖尔市|临河区|150802|40.7566|107.4172",
            "临河区人民政府|临河区新华街|内蒙古自治区|巴彦淖尔市|临河区|150802|40.7520|107.3950",
            "临河站|临河区车站路|内蒙古自治区|巴彦淖尔市|临河区|150802|40.7436|107.4268",
            "巴彦淖尔汽车客运站|临河区解放街|内蒙古自治区|巴彦淖尔市|临河区|150802|40.7381|107.4012",
            "巴彦淖尔市医院|临河区新华西街|内蒙古自治区|巴彦淖尔市|临河区|150802|40.7478|107.3761",
            "河套学院|临河区利民西街|内蒙古自治区|巴彦淖尔市|临河区|150802|40.7702|107.3683",
            "镜湖公园|临河区公园路|内蒙古自治区|巴彦淖尔市|临河区|150802|40.7648|107.4098",
            "新华街购物中心|临河区新华街|内蒙古自治区|巴彦淖尔市|临河区|150802|40.7439|107.3884",
            "临河区第一中学|临河区胜利南路|内蒙古自治区|巴彦淖尔市|临河区|150802|40.7352|107.4140",
            "河套文化博物院|临河区朔方路|内蒙古自治区|巴彦淖尔市|临河区|150802|40.7710|107.4240",
            "巴彦淖尔天吉泰机场|临河区机场路|内蒙古自治区|巴彦淖尔市|临河区|150802|40.9260|107.7430",
            "五原县人民政府|五原县隆兴昌镇|内蒙古自治区|巴彦淖尔市|五原县|150821|41.0880|108.2680",
            "杭锦后旗人民政府|杭锦后旗陕坝镇|内蒙古自治区|巴彦淖尔市|杭锦后旗|150826|40.8860|107.1510",
            "包头站|昆都仑区钢铁大街|内蒙古自治区|包头市|昆都仑区|150203|40.6262|109.8110",
            "包头东站|东河区南门外大街|内蒙古自治区|包头市|东河区|150202|40.5920|110.0210",
            "包头东河机场|东河区机场路|内蒙古自治区|包头市|东河区|150202|40.5600|109.9970",
            "呼和浩特站|新城区车站东街|内蒙古自治区|呼和浩特市|新城区|150102|40.8560|111.6730",
            "呼和浩特东站|赛罕区东站路|内蒙古自治区|呼和浩特市|赛罕区|150105|40.8580|111.7360",
            "内蒙古博物院|新城区新华东街|内蒙古自治区|呼和浩特市|新城区|150102|40.8430|111.7100",
            "呼和浩特白塔国际机场|赛罕区机场路|内蒙古自治区|呼和浩特市|赛罕区|150105|40.8520|111.8240",
    };

    public static final class Place {
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final String adcode;
        public final double latitude;
        public final double longitude;

        Place(String line) {
            String[] f = line.split("\\|");
            name = f[0];
            address = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            adcode = f[5];
            latitude = Double.parseDouble(f[6]);
            longitude = Double.parseDouble(f[7]);
        }

        /** Whether the name or the address holds the keyword (an empty keyword matches all). */
        public boolean matches(String keyword) {
            return keyword == null || name.contains(keyword) || address.contains(keyword);
        }

        /** Whether the place lies in the city given by name ("巴彦淖尔" or "巴彦淖尔市") or by adcode. */
        public boolean inCity(String cityNameOrCode) {
            if (cityNameOrCode == null || cityNameOrCode.isEmpty()) {
                return true;
            }
            if (cityNameOrCode.matches("\\d{6}")) {
                return adcode.startsWith(cityNameOrCode.substring(0, 4));
            }
            return city.startsWith(cityNameOrCode) || cityNameOrCode.startsWith(city);
        }
    }

    private PlaceList() {
    }

    public static List<Place> all() {
        List<Place> places = new ArrayList<>();
        for (String line : PLACES) {
            places.add(new Place(line));
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
