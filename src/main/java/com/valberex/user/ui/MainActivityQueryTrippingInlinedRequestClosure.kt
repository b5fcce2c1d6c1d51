/*
 * Handles the reply listing orders in service. Only the first order is considered, and
 * mainActivity.isTripping keeps TripActivity from opening twice. Code 600 becomes an expired-login
 * notice, clears token, userId and noPhone, and opens login. The loading dialog closes on every
 * path.
 */
package com.valberex.user.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.network.entity.Order
import com.valberex.user.ui.trip.TripActivity
import org.jetbrains.anko.startActivity

class MainActivityQueryTrippingInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?
                          , private val mainActivity: MainActivity) : ResultDataSubscriber<ArrayList<Order>>(helper) {

    override fun onSuccess(msg: String?, data: ArrayList<Order>?) {
        // an order still being served: open its trip once
        val order = data?.firstOrNull()
        // The flag is set before starting, so later replies open nothing while it stays true. An
        // empty or null list leaves the flag unchanged. The order id and orderType go over as id
        // and type.
        if (order != null && !mainActivity.isTripping) {
            mainActivity.isTripping = true
            mainActivity.startActivity<TripActivity>("id" to order.orderId, "type" to order.orderType)
        }
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
