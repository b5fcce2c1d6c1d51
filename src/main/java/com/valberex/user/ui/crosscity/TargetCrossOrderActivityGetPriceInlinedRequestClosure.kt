/*
 * Handles the fare-estimate response for a cross-city order by writing the formatted price into
 * the owner's money label and storing the returned distance on the owner. Errors take the same
 * code-600 relogin path as the other request closures, and the loading dialog is dismissed on both
 * paths.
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

class TargetCrossOrderActivityGetPriceInlinedRequestClosure(
    private val baseActivity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val owner: TargetCrossOrderActivity
) :
    ResultDataSubscriber<JsonObject>(helper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        with(data){
            if(this!=null){
                owner.findViewById<TextView>(R.id.tv_money).text=
                    SpanBuilder(String.format("预估金额：¥%.2f",optDouble("price")))
                        .color(owner,0,5,R.color.black)
                        .size(0,5,13)
                        .build()
                owner.distance=optDouble("distance")
            }
        }
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone")
                .apply()
            baseActivity.gotoLogin()
        }else{
            super.onError(code,msg)
        }
        baseActivity.dismissDialog()
    }
}
