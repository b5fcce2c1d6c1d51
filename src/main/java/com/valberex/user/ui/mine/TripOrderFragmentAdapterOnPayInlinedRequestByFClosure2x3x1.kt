/*
 * Receives the payment preview for one order. On success it opens a payment dialog filled with the
 * returned balance, discounts and coupon, and confirming pays the same list index. Error code 600
 * clears the stored login keys and sends the user to log in. Any other error goes to the base
 * subscriber, which shows a toast according to showToast.
 */
package com.valberex.user.ui.mine

import androidx.core.os.bundleOf
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject
import com.valberex.user.dialog.PayDialog
import com.valberex.user.network.entity.Order

class TripOrderFragmentAdapterOnPayInlinedRequestByFClosure2x3x1(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper, private val outer:OrderItemPayCallback, private val order: Order, private val index:Int):ResultDataSubscriber<JsonObject>(helper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        // Dismissed first on both the success and error paths. When data is null, no dialog is
        // shown.
        fragment.dismissDialog()
        data?.let {
            val dialog = PayDialog()
            // An order in state 8 shows differenceMoney and is marked as logistics; other states
            // show orderMoney.
            dialog.arguments = bundleOf(
                    "money" to if (order.state == 8)order.differenceMoney else order.orderMoney,
                    "isLogistics" to (order.state == 8),
                    "balance" to it.optDouble("balance"),
                    "activeDiscount" to it.optDouble("discount"),
                    "redPacket" to it.optDouble("redPacket"),
                    "discount" to it.optDouble("discountAmount"),
                    "coupon" to it.optString("objectId"),
                    "discountType" to it.optInt("type"),
                    "id" to order.orderId,
                    "type" to outer.outer.outer.type)
            dialog.setCallback(object : PayDialog.Callback {
                override fun onOk(way: Int, couponId: Int, couponType: Int) {
                    // Passes the index captured at construction and the coupon chosen in the
                    // dialog, then dismisses the dialog once the request has started.
                    outer.outer.outer.pay(way,index,couponId,couponType)
                    dialog.dismiss()
                }

                override fun onClose() {

                }
            })
            dialog.show(outer.outer.outer.fragmentManager?:throw NullPointerException(),"pay")
        }
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        if (code == 600) {
            // Removes all three keys in one edit and applies it before redirecting to login.
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        } else
            super.onError(code, msg)
    }
}
