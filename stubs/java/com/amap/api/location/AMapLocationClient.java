// Stand-in for AMap's com.amap.api.location.AMapLocationClient. There is no location device here: it reports the
// place that LocationSetting reads from system properties, on the main thread, once or every 2 s as the option says.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final long INTERVAL = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started || listener == null) {
                return;
            }
            listener.onLocationChanged(locate());
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    /**
     * The context goes unused in this stub, unlike AMap, whose client needs it to reach the
     * device's location services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void onDestroy() {
        started = false;
        handler.removeCallbacks(report);
        listener = null;
    }

    /**
     * Each fix comes from LocationSetting whatever the option's mode or mock flag, unlike AMap,
     * where the mode decides between satellite and network positioning.
     */
    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = LocationSetting.errorCode();
        if (location.errorCode == 0) {
            location.setLatitude(LocationSetting.latitude());
            location.setLongitude(LocationSetting.longitude());
            location.adCode = LocationSetting.get("adcode");
            location.city = LocationSetting.get("city");
            location.province = LocationSetting.get("province");
            location.district = LocationSetting.get("district");
        }
        return location;
    }
}
