/*
 * Bridges a ResultDataSubscriber to a BaseActivity: success results go to the supplied callback,
 * errors go to the base handler, and the activity's dialog is dismissed after either path
 * finishes.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivityResultSubscriber36(private val success: (msg: String?, data: Any?) -> Unit,
                                  private val activity: BaseActivity, private val showToast: Boolean,
                                  helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg,data)
        activity.dismissDialog()
    }

    /**
     * Toast behaviour is fixed per instance by the constructor flag.
     */
    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        // 600: session expired, clear stored login and go to login
        if (code == 600) {
            // The base handler receives this fixed message instead of the server's msg.
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token")
                    .remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
