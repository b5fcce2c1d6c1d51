/*
 * Handles the response of the login request started from tv_action. On success it saves appid,
 * token and userId to SPUtils and finishes owner's activity; on other errors it re-enables
 * tv_action. Whether toasts show depends on the showToast flag.
 */
package com.valberex.user.ui.login

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_login.*

internal class LoginActivityInitClickSpecialInlinedRequestClosure4x1(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val owner: LoginActivityInitClickClosure4,
    listener: LoginActivityInitClickClosure4
) : ResultDataSubscriber<JsonObject>(helper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        // With null data the dialog is still dismissed, but no credentials are stored and the
        // screen stays open.
        data?.let {

            SPUtils.instance()
                .put("appid", it.optString("appid"))
                .put("token", it.optString("token"))
                .put("userId", it.optInt("id")).apply()
            owner.activity.finish()
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Code 600 clears the stored session and goes to login instead of re-enabling tv_action.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance()
                .remove("token")
                .remove("userId")
                .remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            owner.activity.tv_action.isEnabled = true
            owner.activity.dismissDialog()
        }
        activity.dismissDialog()
    }

}
