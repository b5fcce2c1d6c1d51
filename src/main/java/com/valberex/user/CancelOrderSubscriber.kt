/*
 * Handles the reply to an order-cancel request: success shows a toast, refreshes the trip when
 * MainActivity is the first recorded activity, and closes the progress dialog, while errors go
 * through the base class, with code 600 treated as an expired login.
 */
package com.valberex.user

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast

import com.google.gson.JsonObject
import com.valberex.user.ui.MainActivity

class CancelOrderSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, val owner: OkApplicationInitNettyClosure1x6) : ResultDataSubscriber<JsonObject>(helper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        owner.owner.app.myToast("取消成功")
        // The application's activity list keeps creation order, so index 0 is the oldest living
        // activity and the trip is refreshed only when that one is MainActivity.
        val act = owner.owner.app.activities[0]
        if (act is MainActivity) {
            act.queryTripping()
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {

        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            // The stored session keys are cleared before login is opened.
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
