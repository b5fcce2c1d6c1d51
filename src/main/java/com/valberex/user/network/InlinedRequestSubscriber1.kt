/*
 * Handles the result of a request started from a BaseActivity by passing success data to the given
 * callback and dismissing the activity's dialog afterwards. For error code 600 it removes the
 * stored token, userId and noPhone entries and sends the activity to login; any other code goes to
 * the base handler unchanged.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

/**
 * 默认界面类型的请求
 */
internal class InlinedRequestSubscriber1(
    private val success: (msg: String?, data: Any?) -> Unit,
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper
) : ResultDataSubscriber<Any>(
    helper
) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    /**
     * The dialog is dismissed after the when block, so it closes on both branches.
     */
    override fun onError(code: Int, msg: String) {
        when (code) {
            600 -> {//token过期
                // The base handler receives a fixed re-login message in place of the server's
                // message.
                super.onError(code, "您的身份已过期，请重新登录")
                SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                activity.gotoLogin()
            }
            else -> super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
