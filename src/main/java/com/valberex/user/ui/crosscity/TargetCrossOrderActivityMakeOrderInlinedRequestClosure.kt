/*
 * Handles the order-creation response: it sets the owner's result to OK, opens the payment screen
 * for the new order and closes the owner, then dismisses the loading dialog. Errors take the
 * shared code-600 relogin path.
 */
package com.valberex.user.ui.crosscity

import android.app.Activity
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optInt
import com.google.gson.JsonObject
import org.jetbrains.anko.startActivity

class TargetCrossOrderActivityMakeOrderInlinedRequestClosure(
    private val baseActivity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val owner: TargetCrossOrderActivity
) :
    ResultDataSubscriber<JsonObject>(helper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        with(data){
            // RESULT_OK is set before finish so that the screen that started the owner receives it
            // when the owner closes.
            owner.setResult(Activity.RESULT_OK)
            owner.startActivity<PayCrossActivity>(
                "id" to this?.optInt("id")
            )
            owner.finish()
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
