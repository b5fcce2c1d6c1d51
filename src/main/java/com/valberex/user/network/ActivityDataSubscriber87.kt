/*
 * Sends a request result to the success lambda and dismisses the activity's loading dialog for
 * both success and error. The lambda is invoked before dismissal, and isShowToast gives the
 * constructor flag to the base class.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivityDataSubscriber87(private val success: (String?, Any?) -> Unit,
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
     * On code 600 the base call uses a fixed message instead of msg, then the token, userId and
     * noPhone keys are removed and gotoLogin is called. Both branches finish by dismissing the
     * dialog.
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
