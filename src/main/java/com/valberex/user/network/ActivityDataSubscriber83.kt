/*
 * Hands a request's result to the success lambda and closes the activity's loading dialog on
 * success and on error alike. The lambda is called before dismissal, and isShowToast returns the
 * flag given to the constructor.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivityDataSubscriber83(private val success: (String?, Any?) -> Unit,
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
     * Code 600 substitutes a fixed message for msg in the base call, removes token, userId and
     * noPhone, and then calls gotoLogin. Other codes forward msg, and both paths dismiss the
     * dialog afterwards.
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
