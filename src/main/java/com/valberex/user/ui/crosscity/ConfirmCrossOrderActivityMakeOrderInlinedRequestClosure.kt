/*
 * Handles the order-creation reply. It opens PayCrossActivity with the new order id, marks the
 * confirm screen RESULT_OK, broadcasts crossOrderSuccess and finishes the screen. Errors use the
 * shared code-600 logout path and otherwise report the message.
 */
package com.valberex.user.ui.crosscity

import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optInt
import com.google.gson.JsonObject
import org.jetbrains.anko.startActivity

class ConfirmCrossOrderActivityMakeOrderInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?, private val orderActivity: ConfirmCrossOrderActivity) : ResultDataSubscriber<JsonObject>(helper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        val d = data
        // A null reply passes a null id extra to the payment screen rather than stopping here.
        orderActivity.startActivity<PayCrossActivity>("id" to d?.optInt("id"))
        // The result is set before finish so that the caller receives RESULT_OK.
        orderActivity.setResult(Activity.RESULT_OK)
        orderActivity.sendBroadcast(Intent("crossOrderSuccess"))
        orderActivity.finish()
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
