/*
 * Receives the business-module list for the default city and hands control on to the main screen.
 * On success it appends the returned Function entries to the splash activity's func list, reached
 * through the listener, and calls startMain(true). On an error it either clears credentials and
 * goes to login (code 600) or calls startMain(false). Every path ends by dismissing the dialog.
 */
package com.valberex.user.ui

import android.util.Log

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.network.entity.Function

import java.util.ArrayList

class DefaultCityBusinessSubscriber(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val listener: SplashActivitySetDefaultCityInlinedRequestClosure
) : ResultDataSubscriber<java.util.ArrayList<Function>>(helper) {

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: java.util.ArrayList<Function>?) {
        Log.e("OKLog", "当前城市业务模块${data?.joinToString(separator = ",") { it.name }}")

        // A null list appends nothing, so startMain(true) still runs with whatever func already
        // holds.
        listener.activity.func.addAll(data ?: ArrayList())
        listener.activity.startMain(true)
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
