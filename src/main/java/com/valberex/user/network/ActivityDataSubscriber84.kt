/*
 * Passes a request result to the success lambda and dismisses the activity's loading dialog on
 * both paths. onSuccess runs the lambda first, and isShowToast reports the constructor flag to the
 * base class.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivityDataSubscriber84(private val success: (String?, Any?) -> Unit,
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
     * When code is 600, the base handler receives a fixed message instead of msg, then the token,
     * userId and noPhone keys are removed and gotoLogin runs. The dialog is dismissed last in
     * either case.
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
