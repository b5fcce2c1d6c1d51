/*
 * Turns the seat-info reply into a seat picker. It opens SeatDialog with the total seat number,
 * the seat content, the current passenger count and the seats already shown in tv_seat. When the
 * dialog returns a choice, that text replaces tv_seat and the price is requested again, so the
 * estimate follows the seat choice. Errors share the code-600 logout handling used across this
 * screen's request handlers.
 */
package com.valberex.user.ui.crosscity

import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.dialog.SeatDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.entity.SeatInfo

class ConfirmCrossOrderActivityGetSeatInfoInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?, private val orderActivity: ConfirmCrossOrderActivity) : ResultDataSubscriber<SeatInfo>(helper) {
    override fun onSuccess(msg: String?, data: SeatInfo?) {
        // A null reply shows no dialog but still dismisses the loading dialog.
        data?.let {
            val d = SeatDialog()
            val seatInfo = orderActivity.findViewById<TextView>(R.id.tv_seat)
            d.arguments = bundleOf("max" to it.totalNumber,
                    "seat" to it.content,
                    "count" to orderActivity.passengerCount,
                    "selected" to seatInfo.text.toString())
            d.setCallback(object :StringCallback{
                override fun onRlt(rlt: String) {
                    val seatInfo = orderActivity.findViewById<TextView>(R.id.tv_seat)
                    seatInfo.text = rlt
                    orderActivity.getPrice()
                }
            })
            d.show(orderActivity.supportFragmentManager,"seat")
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast;
    }
    /**
     * Code 600 swaps the server message for a fixed one, removes token, userId and noPhone from
     * SPUtils and sends the user to login; any other code is reported as received.
     */
    override fun onError(code: Int, msg: String) {
        if(code == 600){
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        }else{
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }

}
