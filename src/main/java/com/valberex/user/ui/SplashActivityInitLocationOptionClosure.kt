/*
 * Receives the location fix during splash. A successful fix (error code 0) is stored in
 * OkApplication's city code, name and coordinates. The adCode is then checked with isOpenCity, and
 * the answer is handled by OpenCitySubscriber. Any other error code shows a failure toast and
 * calls startMain(false).
 */
package com.valberex.user.ui

import android.util.Log

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.myToast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.valberex.user.OkApplication
import com.valberex.user.network.HttpManager

class SplashActivityInitLocationOptionClosure(val activity: SplashActivity) : AMapLocationListener {

    override fun onLocationChanged(location: AMapLocation) {
        if (location.errorCode == 0) {
            OkApplication.cityCode = location.adCode
            OkApplication.cityName = location.city
            OkApplication.lat = location.latitude
            OkApplication.lon = location.longitude
            HttpManager.isOpenCity(location.adCode)
                    .defaultScheduler()
                    .subscribe(OpenCitySubscriber(activity, true, activity, this, location, this))
            Log.e("mmp",location.city)
        } else {
            activity.myToast("定位失败")
            activity.startMain(false)
        }
    }
}
