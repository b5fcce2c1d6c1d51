/*
 * Subscriber for a request whose result is ignored: success only closes the activity dialog.
 * Unlike the other trip subscribers, it holds no reference to the trip screen.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.google.gson.JsonObject

class TripActivityNoResponseDialogOnDismissInlinedRequestClosure2x2x1(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper
) :
    ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        @Suppress("UNCHECKED_CAST")
        data as JsonObject?
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        // Code 600 clears the saved login keys and opens the login screen. Every error path, like
        // the success path, ends by closing the dialog.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
