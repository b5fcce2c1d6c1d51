/*
 * Routes a request's outcome to an activity: success goes to the supplied lambda, errors go to the
 * base class, and every path ends by closing the activity's dialog.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivityResultSubscriber110(private val success: (msg: String?, data: Any?) -> Unit, private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        // 600: login session expired, clear stored credentials and log in again
        if (code == 600) {
            // For code 600 the base class gets a fixed message instead of the server's msg.
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        // Runs after either branch, so the dialog closes on code 600 as well.
        activity.dismissDialog()
    }
}
