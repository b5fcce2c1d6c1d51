/*
 * Sends a request's result to the success lambda, then dismisses the activity's dialog. The dialog
 * is dismissed after both success and error, so it stays up while the callback runs. Error code
 * 600 wipes the stored session keys and sends the user to login. Every other error goes to the
 * base handler unchanged.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivitySubscriber46(private val success: (String?, Any?) -> Unit,
                           private val activity: BaseActivity,
                           private val showToast: Boolean,
                           helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 600: login expired, clear the stored session and go to login
        if (code == 600) {
            // Replaces the server's msg with a fixed re-login message, and hands it to the base
            // handler before the session keys are removed.
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .remove("noPhone")
                    .apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
