/*
 * Handles the reply to a card payment request. On success it branches on the pay way: it either
 * reports success directly or starts the matching third-party payment. Both success and error
 * close the activity's progress dialog.
 */
package com.valberex.user.dialog

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.utils.pay.PayInfo
import com.valberex.user.utils.pay.PayUtil

class PayOkSubscriber(
        private val baseActivity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val owner: CardDetailDialog,
        private val way: Int
) : ResultDataSubscriber<Any?>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // The data is cast as nullable; the payment branches then force it non-null.
        val info = data as PayInfo?
        // way: 2 Alipay, 3 already paid, 4 UnionPay cloud, otherwise WeChat
        when (way) {
            3 -> {
                owner.onPaySuccess()
            }
            2 -> {
                PayUtil.aliPay(owner.activity!!, info!!.orderInfo)
            }
            4 -> {
                PayUtil.cloudPay(owner.activity!!, info!!.tn)
            }
            else -> {
                PayUtil.initWeChatPay(owner.requireContext(), "YOUR_WECHAT_APP_ID")
                PayUtil.weChatPay(info!!)
            }
        }
        // Runs after every branch, so the progress dialog closes whether or not an external
        // payment was started.
        baseActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 600: login token expired, clear session and go to login
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            // Drops the stored session keys before sending the user to login.
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            baseActivity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }
}
