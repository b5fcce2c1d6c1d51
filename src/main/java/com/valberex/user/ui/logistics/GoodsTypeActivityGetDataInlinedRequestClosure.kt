/*
 * Handles the response of a request for goods-type start prices. On success it sets the owning
 * GoodsTypeActivity's isFirstOrder flag and writes two prices into that screen's text views. Every
 * outcome closes the loading dialog of the passed BaseActivity. Error code 600 swaps in a fixed
 * message, removes the stored token, userId and noPhone, then opens login.
 */
package com.valberex.user.ui.logistics

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optInt
import com.google.gson.JsonObject
import com.valberex.user.R

class GoodsTypeActivityGetDataInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean,
                                      helper: RequestHelper,private val goodsTypeActivity:GoodsTypeActivity):ResultDataSubscriber<JsonObject>(helper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        val d=data

        if (d != null) {
            // The flag is true only when "first" reads as 0, so a value of 1 gives false.
            goodsTypeActivity.isFirstOrder=d.optInt ("first")==0
            // The %.2f pattern rounds to two decimals, so a price of 12.5 shows as 12.50.
            goodsTypeActivity.findViewById<TextView>(R.id.tv_price_normal).text=String.format("起步价 ¥%.2f",d.optDouble("ordinary"))
            goodsTypeActivity.findViewById<TextView>(R.id.tv_price_expensive).text=String.format("起步价 ¥%.2f",d.optDouble("precious"))
        }
        // This runs even when data is null, so the dialog closes in every success case.
        activity.dismissDialog()

    }

    /**
     * The caller decides whether errors are toasted.
     */
    override fun isShowToast(): Boolean =showToast

    override fun onError(code: Int, msg: String) {
        // 600: session expired, clear the stored login and go back to login
        if (code==600){
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        }else super.onError(code, msg)
        activity.dismissDialog()
    }
}
