/*
 * Passes a request result to the success lambda and dismisses the activity's loading dialog
 * whether it succeeds or fails. onSuccess calls the lambda first, and isShowToast exposes the
 * constructor flag to the base class.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivityDataSubscriber89(private val success: (String?, Any?) -> Unit,
                               private val activity: BaseActivity,
                               private val showToast: Boolean,
                               helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success.invoke(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * With code 600, a fixed message replaces msg in the base call, token, userId and noPhone are
     * removed, and gotoLogin runs. Otherwise msg is forwarded. Dismissal happens last either way.
     */
    override fun onError(code: Int, msg: String) {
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
