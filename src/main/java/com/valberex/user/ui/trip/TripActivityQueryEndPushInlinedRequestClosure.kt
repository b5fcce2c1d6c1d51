/*
 * Handles the reply of an order query. An order in state 2 triggers the trip activity's
 * no-response handling for its own id. Errors fall back to the base subscriber, and the loading
 * dialog is dismissed in every outcome.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.network.entity.Order

class TripActivityQueryEndPushInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val tripActivity: TripActivity)
    : ResultDataSubscriber<Order>(helper) {
    override fun onSuccess(msg: String?, data: Order?) {
        val order = data
        // A null order or any other state does nothing but close the dialog.
        if (order != null && order.state == 2) {
            tripActivity.noResponse(tripActivity.id)
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        // Code 600 clears the stored token, userId and noPhone before opening login, so the next
        // session starts without them.
        if (code == 600) {//token过期
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token")
                    .remove("userId")
                    .remove("noPhone")
                    .apply()
            activity.gotoLogin()
        } else
            super.onError(code, msg)
        activity.dismissDialog()
    }

}
