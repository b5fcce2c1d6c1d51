/*
 * Checks an order fetched again after a payment attempt against the order cached on the activity.
 * The result decides between a payment-failed toast and onPaySuccess. Code 600 clears stored login
 * keys and opens login; other errors use the base handling. The dialog is dismissed on every path.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.network.entity.Order

class OrderDetailActivityOnResumeInlinedRequestClosure(private val baseActivity:BaseActivity,val showToast:Boolean,helper: RequestHelper,private val activity:OrderDetailActivity) : ResultDataSubscriber<Order>(helper) {
    override fun isShowToast()=showToast

    override fun onSuccess(msg: String?, data: Order?) {
        // An unchanged order state means the payment did not go through.
        if (data?.state == activity.order?.state) {
            activity.myToast("支付失败")
        } else {
            // Any state difference counts as success. For example, a cached state of 7 and a
            // fetched state of 8 land here.
            activity.onPaySuccess()
        }
        baseActivity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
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
