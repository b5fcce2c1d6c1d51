/*
 * Routes a request result to the success lambda and closes the activity's loading dialog on both
 * outcomes. The callback runs before dismissal, and isShowToast hands the constructor flag to the
 * base class.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivityDataSubscriber9(private val success: (String?, Any?) -> Unit,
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
     * Code 600 gives the base handler a fixed message instead of msg, clears token, userId and
     * noPhone, then calls gotoLogin. Every branch ends with dismissing the dialog.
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
