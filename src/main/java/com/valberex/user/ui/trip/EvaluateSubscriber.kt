/*
 * Handles the server reply to an order evaluation. On success it sets the activity result to OK,
 * shows a success toast, hides tv_action and renames tv_title1. It then reloads the order through
 * getData and getRedMoney. Both success and error dismiss the loading dialog last.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.google.gson.JsonObject
import com.valberex.user.R

internal class EvaluateSubscriber(private val baseActivity:BaseActivity, val showToast:Boolean, helper: RequestHelper,private val listener:OrderDetailActivityInitClickClosure2)
    : ResultDataSubscriber<JsonObject>(helper) {
    override fun isShowToast()=showToast

    override fun onSuccess(msg: String?, data: JsonObject?) {
        listener.activity.setResult(Activity.RESULT_OK)
        listener.activity.myToast("评价成功")
        listener.activity.findViewById<TextView>(R.id.tv_action).gone()
        val view = listener.activity.findViewById<TextView>(R.id.tv_title1)
        view.text = "评价详情"
        // The reload comes after the views are changed, so the order is fetched again only once
        // the evaluation is stored.
        listener.activity.getData()
        listener.activity.getRedMoney()

        baseActivity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
            // Code 600 replaces the server message with a fixed expired-session text. It then
            // removes the stored token, userId and noPhone keys and opens login. Any other code
            // keeps the server message.
            600 -> {
                super.onError(code, "您的身份已过期，请重新登录")
                SPUtils.instance()
                        .remove("token")
                        .remove("userId")
                        .remove("noPhone")
                        .apply()
                baseActivity.gotoLogin()
            }
            else -> super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }
}
