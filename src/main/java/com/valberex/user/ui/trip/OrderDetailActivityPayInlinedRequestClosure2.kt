/*
 * Handles a pay request reply with the same steps as the other pay subscriber. The returned
 * PayInfo goes to the route fixed by way at construction. A code 600 error clears stored login
 * keys and opens login, and the loading dialog is dismissed on success and on error.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.utils.pay.PayInfo
import com.valberex.user.utils.pay.PayUtil

class OrderDetailActivityPayInlinedRequestClosure2(private val baseActivity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val activity: OrderDetailActivity, private val way:Int) : ResultDataSubscriber<PayInfo>(helper) {

    override fun isShowToast()=showToast

    override fun onSuccess(msg: String?, data: PayInfo?) {
        // 3: no payment SDK needed, 2: Alipay, 4: cloud pay, otherwise WeChat Pay
        when(way){
            3 ->activity.onPaySuccess()
            // Routes other than 3 use data with !!, so they need a non-null PayInfo in the reply.
            2 ->PayUtil.aliPay(activity, data!!.orderInfo)
            4 ->PayUtil.cloudPay(activity, data!!.tn)
            else -> PayUtil.weChatPay(data!!)
        }
        // The dialog closes as soon as the payment call is made, not when the payment completes.
        baseActivity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
            // The expired session shows a fixed message, then token, userId and noPhone are
            // cleared before login opens.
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
