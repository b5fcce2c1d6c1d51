/*
 * Handles the open-city check for a device location and, if the city is open, starts the
 * business-module query for it. The location comes from SplashActivityInitLocationOptionClosure,
 * which is also the listener whose activity receives the startMain calls. The follow-up query's
 * result goes to SplashActivityInitLocationOptionSpecialInlinedRequestLambda1x2x1, with this
 * subscriber passed along. Error handling matches the other splash subscribers: code 600 clears
 * credentials and goes to login, and any other code calls startMain(false).
 */
package com.valberex.user.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optInt

import com.amap.api.location.AMapLocation
import com.google.gson.JsonObject
import com.valberex.user.OkApplication
import com.valberex.user.network.HttpManager

class OpenCitySubscriber(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val listener: SplashActivityInitLocationOptionClosure,
        private val location: AMapLocation,
        listener1: SplashActivityInitLocationOptionClosure?
) : ResultDataSubscriber<JsonObject>(helper), CityListRequest {
    /**
     * Exposes the location listener as the interface's outer value.
     */
    override val outer get() = listener

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: JsonObject?) {
        if (null != data) {
            // Only an open value of 1 counts as open; with null data neither branch runs and only
            // the dialog is dismissed.
            if (data.optInt("open") == 1) {
                OkApplication.chooseCityName = location.city
                OkApplication.chooseCityCode = location.adCode
                HttpManager.queryBusiness(location.city, location.province, location.district)
                        .defaultScheduler()
                        .subscribe(SplashActivityInitLocationOptionSpecialInlinedRequestLambda1x2x1(listener.activity, true, listener.activity, this))
            } else {
                listener.activity.myToast("当前城市未开通")
                listener.activity.startMain(false)
            }
        }
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            // Session expired: drop the stored credentials and go to login
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            listener.activity.startMain(false)
        }
        activity.dismissDialog()
    }
}
