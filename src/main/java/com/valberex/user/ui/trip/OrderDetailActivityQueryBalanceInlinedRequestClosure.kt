/*
 * Handles the reply to a balance query for an order's payment. On success it fills the order
 * screen's pay dialog arguments from the returned JSON and from the order's own amount, id and
 * type. On error, code 600 clears the stored login and opens login. Both paths dismiss the loading
 * dialog.
 */
package com.valberex.user.ui.trip

import androidx.core.os.bundleOf

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject

class OrderDetailActivityQueryBalanceInlinedRequestClosure(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val orderDetailActivity: OrderDetailActivity
) : ResultDataSubscriber<Any?>(helper) {
    override fun onSuccess(msg: String, data: Any?) {
        // Null data skips the update, so the dialog keeps whatever arguments it had before.
        val object1 = data as JsonObject?
        if (object1 != null) {
            val pop = orderDetailActivity.mPayDialog
            // isCancel is true only for order state 12; a null order gives false.
            pop.arguments = bundleOf(
                "isCancel" to (orderDetailActivity.order?.state == 12),
                "balance" to object1.optDouble("balance", 0.00),
                "discount" to object1.optDouble("discountAmount", 0.00),
                "coupon" to object1.optString("objectId"),
                "discountType" to object1.optInt("type", 0),
                "money" to orderDetailActivity.payMoney,
                "activeDiscount" to object1.optDouble("discount"),
                "redPacket" to object1.optDouble("redPacket", 0.00),
                "id" to orderDetailActivity.id,
                "type" to orderDetailActivity.type
            )
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        if (code == 600) { //账号过期，需要重新登录
            super.onError(code, "您的身份已过期，请重新登录")
            // The three keys are removed in a single apply.
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        // The dialog is dismissed here as well as on success, so it never stays open after a
        // reply.
        activity.dismissDialog()
    }
}
