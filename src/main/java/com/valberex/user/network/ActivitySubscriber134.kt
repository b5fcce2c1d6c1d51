/*
 * Routes one request's outcome to an activity: success goes to the supplied callback, errors go to
 * the base handler, and the activity's dialog is dismissed only after either path has run.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivitySubscriber134(private val success: (String?, Any?) -> Unit, private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // For code 600 the server's msg is swapped for a fixed re-login text. Then token, userId
        // and noPhone are removed before gotoLogin, so the stored login is gone before the login
        // screen opens.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
