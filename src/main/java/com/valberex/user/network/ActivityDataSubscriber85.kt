/*
 * Routes a request's outcome to the success lambda and always closes the activity's loading
 * dialog. The callback runs ahead of dismissal, and isShowToast supplies the constructor flag to
 * the base class.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivityDataSubscriber85(private val success: (String?, Any?) -> Unit,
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
     * Code 600 sends a fixed message in place of msg to the base handler, clears token, userId and
     * noPhone, and calls gotoLogin. Other codes pass msg through. Dismissal comes after both
     * branches.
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
