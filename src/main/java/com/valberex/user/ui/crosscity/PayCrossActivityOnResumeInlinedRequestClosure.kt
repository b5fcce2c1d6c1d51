/*
 * Handles the order re-fetch when PayCrossActivity resumes. It treats the payment as done only if
 * the returned order state differs from the one already held. On error it passes the server
 * message to the base class, except for code 600, which clears the stored token, userId and
 * noPhone keys and opens login. The loading dialog is dismissed on every path.
 */
package com.valberex.user.ui.crosscity

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast

import com.valberex.user.network.entity.Order

/**
 * @see PayCrossActivity.onResume
 */
class PayCrossActivityOnResumeInlinedRequestClosure(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val payActivity: PayCrossActivity
) : ResultDataSubscriber<Order>(helper) {
    override fun isShowToast(): Boolean = showToast
    override fun onSuccess(msg: String?, data: Order?) {
        // 订单状态未变化即视为支付失败
        if (data?.state == payActivity.order?.state) {
            payActivity.myToast("支付失败")
        } else {
            payActivity.onPaySuccess()
        }
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // Code 600 swaps the server message for a session-expired text before the base class
        // handles it.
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
