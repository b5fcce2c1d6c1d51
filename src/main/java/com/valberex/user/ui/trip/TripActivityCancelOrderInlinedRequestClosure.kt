/*
 * Subscriber for the trip screen's cancel-order request. On success it shows a toast, returns
 * RESULT_OK to the caller and finishes the trip screen. On failure it passes the error to the base
 * subscriber. Both paths call dismissDialog on the given activity.
 */
package com.valberex.user.ui.trip

import android.app.Activity

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast

import com.google.gson.JsonObject

class TripActivityCancelOrderInlinedRequestClosure(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val tripActivity: TripActivity
) :
    ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        @Suppress("UNCHECKED_CAST")
        data as JsonObject?
        tripActivity.myToast("取消成功")
        // The result is set before finish so that the launching screen receives it.
        tripActivity.setResult(Activity.RESULT_OK)
        tripActivity.finish()
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        // Code 600 replaces the server message with a fixed re-login prompt. It also clears the
        // stored token, userId and noPhone keys and sends the user to the login screen.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
