/*
 * Handles the server's answer to a login request. On success it stores appid, token and userId
 * from the JSON payload. It then finishes LoginActivity or opens BindPhoneActivity, depending on
 * the payload's phone field. An error with code 600 clears the stored session and calls gotoLogin,
 * and other errors go to the base handler. Both callbacks end by dismissing baseActivity's dialog.
 */
package com.valberex.user.ui.login

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject

import org.jetbrains.anko.startActivityForResult

class LoginActivityOnCompleteInlinedRequestClosure(
    private val baseActivity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val activity: LoginActivity
) : ResultDataSubscriber<Any>(helper) {

    /**
     * Whether toasts are shown comes from the constructor flag instead of being fixed.
     */
    override fun isShowToast() = showToast

    override fun onSuccess(msg: String, data: Any?) {
        val jo = data as JsonObject?
        if (jo != null) {
            SPUtils.instance()
                .put("appid", jo.optString("appid"))
                .put("token", jo.optString("token"))
                .put("userId", jo.optInt("id"))
                .apply()
            // Only phone == 2 finishes the activity. Any other value, for example 1, takes the
            // bind-phone path.
            val flag = jo.optInt("phone") == 2
            if (!flag) {
                // Ask the user to bind a phone number before continuing
                activity.startActivityForResult<BindPhoneActivity>(1)
                // noPhone is set true here and is removed again by the 600 error path.
                SPUtils.instance().put("noPhone", true).apply()
            } else {
                activity.finish()
            }
        }
        baseActivity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            // appid is kept. Only token, userId and noPhone are cleared.
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            baseActivity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }

}
