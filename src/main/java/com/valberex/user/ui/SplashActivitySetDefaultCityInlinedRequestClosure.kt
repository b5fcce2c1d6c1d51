/*
 * Handles the open-city check for the splash activity's default city and, if it is open, queries
 * that city's business modules. It mirrors OpenCitySubscriber but takes city, code, province and
 * district from the activity's default fields instead of a location fix. The business result goes
 * to DefaultCityBusinessSubscriber, which reaches the activity through this object's public
 * activity property.
 */
package com.valberex.user.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optInt

import com.google.gson.JsonObject
import com.valberex.user.OkApplication
import com.valberex.user.network.HttpManager

class SplashActivitySetDefaultCityInlinedRequestClosure(
        private val baseActivity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        val activity: SplashActivity,
        activity1: SplashActivity
) : ResultDataSubscriber<JsonObject>(helper) {

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: JsonObject?) {
        if (null != data) {
            // Only an open value of 1 counts as open; null data skips both branches, leaving just
            // the dialog dismissal.
            if (data.optInt("open") == 1) {
                OkApplication.chooseCityName = activity.defaultCity
                OkApplication.chooseCityCode = activity.defaultCityCode
                HttpManager.queryBusiness(activity.defaultCity, activity.defaultProvince, activity.defaultDistrict)
                        .defaultScheduler()
                        .subscribe(DefaultCityBusinessSubscriber(activity, true, activity, this))
            } else {
                activity.myToast("当前城市未开通")
                activity.startMain(false)
            }
        }
        baseActivity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            // Session expired: drop the stored credentials and go to login
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            baseActivity.gotoLogin()
        } else {
            super.onError(code, msg)
            activity.startMain(false)
        }
        baseActivity.dismissDialog()
    }
}
