/*
 * Handles the price-estimate reply for the cross-city order screen. It writes the formatted
 * estimate into tv_money, stores the returned distance on the order activity, then dismisses the
 * dialog. Errors follow the same code-600 logout path as the other request handlers here.
 */
package com.valberex.user.ui.crosscity

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.optDouble
import com.google.gson.JsonObject
import com.valberex.user.R

class ConfirmCrossOrderActivityGetPriceInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?, private val orderActivity: ConfirmCrossOrderActivity) : ResultDataSubscriber<JsonObject>(helper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        data?.let {
            val moneyText = orderActivity.findViewById<TextView>(R.id.tv_money)
            // The price is shown with two decimals, so a price of 35.5 is rendered as ¥35.50 after
            // the fixed label.
            val total = "预估金额：¥%.2f".format(it.optDouble("price"))
            // The first five characters, the label, are drawn black at size 13, so the amount
            // after them keeps the view's own style.
            moneyText.text = SpanBuilder(total)
                    .color(orderActivity,0,5,R.color.black)
                    .size(0,5,13)
                    .build()
            orderActivity.distance = it.optDouble("distance")
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast;
    }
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
