/*
 * Takes the response that carries an order id and asks the server, through
 * HttpManager.queryBalance, for the user's balance and discounts for that id. It then opens a
 * PayDialog with the amount to pay. The outer subscriber clears baseFragment's loading dialog, and
 * the nested one clears logisticsFragment's dialog, which was shown just before the second
 * request. Confirming the dialog calls logisticsFragment.pay with the same id, and closing it
 * calls onPayCancel. Code 600 from either request clears the stored token, userId and noPhone and
 * opens login.
 */
package com.valberex.user.ui.logistics

import android.widget.CheckBox
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.PayDialog
import com.valberex.user.network.HttpManager

class LogisticsFragmentCreateOrderInlinedRequestByFClosure(
    private val baseFragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val logisticsFragment: LogisticsFragment
) : ResultDataSubscriber<JsonObject>(helper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        baseFragment.dismissDialog()
        val jo = data
        // The loading dialog shown here is dismissed first thing in both the nested onSuccess and
        // the nested onError.
        logisticsFragment.showDialog()
        // A null response gives id 0, and that id is still sent to queryBalance and later to pay.
        val id = jo?.optInt("id") ?: 0
        HttpManager.queryBalance(id, logisticsFragment.type)
            .defaultScheduler()
            .subscribe(object :
                ResultDataSubscriber<JsonObject>(logisticsFragment) {

                override fun onSuccess(msg: String?, data: JsonObject?) {
                    logisticsFragment.dismissDialog()
                    val jo = data

                    // With a null balance response nothing follows: no dialog, no order count
                    // refresh and no back navigation.
                    if (jo != null) {
                        val dialog = PayDialog()
                        // Only type 4 can add the express fee, and only when cb_fast is checked:
                        // orderMoney 20.0 with fastMoney 5.0 gives 25.0; unchecked gives 20.0.
                        val money = if (logisticsFragment.type == 4) {
                            val cbFast = logisticsFragment.view!!.findViewById<CheckBox>(R.id.cb_fast)
                            if (cbFast.isChecked) logisticsFragment.orderMoney + logisticsFragment.fastMoney else logisticsFragment.orderMoney
                        } else {
                            logisticsFragment.orderMoney
                        }
                        // The order id and type go into the dialog's arguments alongside the
                        // amounts, next to the id captured in the callback below.
                        dialog.arguments = bundleOf(
                            "money" to money,
                            "balance" to jo.optDouble("balance"),
                            "discount" to jo.optDouble("discountAmount"),
                            "activeDiscount" to jo.optDouble("discount"),
                            "redPacket" to jo.optDouble("redPacket"),
                            "coupon" to jo.optString("objectId"),
                            "discountType" to jo.optInt("type"),
                            "id" to id,
                            "type" to logisticsFragment.type
                        )
                        dialog.setCallback(object : PayDialog.Callback {
                            // Payment starts before the dialog is dismissed, using the id captured
                            // from the outer response.
                            override fun onOk(payType: Int, discount: Int, redPacket: Int) {
                                logisticsFragment.pay(payType, id, discount, redPacket)
                                dialog.dismiss()
                            }

                            override fun onClose() {
                                logisticsFragment.onPayCancel()
                            }

                        })
                        dialog.show(logisticsFragment.fragmentManager!!, "pay")
                        // The order count refresh and back navigation run straight after the
                        // dialog is shown, not after payment.
                        logisticsFragment.getOrderCount()
                        logisticsFragment.back()
                    }
                }

                override fun isShowToast(): Boolean {
                    // The nested request always shows toasts, whatever showToast was passed to the
                    // outer one.
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    logisticsFragment.dismissDialog()
                    // Code 600 skips super.onError, so the default error handling does not run for
                    // it.
                    if (code == 600) {
                        SPUtils.instance()
                            .remove("token").remove("userId").remove("noPhone")
                            .apply()
                        logisticsFragment.gotoLogin()
                    } else {
                        // Other errors still refresh the order count and go back, the same as
                        // after a successful balance query.
                        super.onError(code, msg)
                        logisticsFragment.getOrderCount()
                        logisticsFragment.back()
                    }
                }

            })
    }

    override fun isShowToast(): Boolean {
        // Toast behaviour for the outer request comes from the caller through the constructor.
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        baseFragment.dismissDialog()
        if (code == 600) {
            SPUtils.instance()
                .remove("token").remove("userId").remove("noPhone")
                .apply()
            baseFragment.gotoLogin()
        } else {
            super.onError(code, msg)
        }
    }

}
