/*
 * Takes the payment parameters the server returns after PayCrossActivity submits a payment and
 * hands them to the channel chosen by way. The error path matches the other request closures: on
 * code 600 it clears the stored login keys and opens login. The loading dialog is dismissed after
 * either outcome.
 */
package com.valberex.user.ui.crosscity

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.utils.pay.PayInfo
import com.valberex.user.utils.pay.PayUtil

/**
 * @see PayCrossActivity.pay
 */
class PayCrossActivityPayInlinedRequestClosure(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val payActivity: PayCrossActivity,
        private val way: Int
) : ResultDataSubscriber<PayInfo>(helper) {
    override fun isShowToast(): Boolean = showToast
    override fun onSuccess(msg: String?, data: PayInfo?) {
        val info = data
        when (way) {
            // Way 3 needs no outside payment step, so success is reported at once and data is not
            // read.
            3 -> payActivity.onPaySuccess()
            2 -> PayUtil.aliPay(payActivity, info!!.orderInfo) // 支付宝
            4 -> PayUtil.cloudPay(payActivity, info!!.tn) // 云闪付
            else->{ // 微信
                // WeChat pay is set up with the app id right before each request, then the whole
                // PayInfo is passed on.
                PayUtil.initWeChatPay(payActivity, "YOUR_WECHAT_APP_ID")
                PayUtil.weChatPay(info!!)
            }
        }
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .remove("noPhone")
                    .apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }

}
