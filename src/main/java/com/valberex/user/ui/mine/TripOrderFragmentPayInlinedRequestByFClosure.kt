/*
 * Takes the server's reply to a payment request made with a given way and passes the returned
 * payment info to the matching PayUtil call. The progress dialog is closed first on both success
 * and error. isShowToast returns the showToast flag passed at construction.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.utils.pay.PayInfo
import com.valberex.user.utils.pay.PayUtil

class TripOrderFragmentPayInlinedRequestByFClosure(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val orderFragment: TripOrderFragment,
    private val way: Int
) : ResultDataSubscriber<PayInfo>(helper) {
    override fun onSuccess(msg: String?, data: PayInfo?) {
        fragment.dismissDialog()
        val info = data
        // Way 3 calls onPaySuccess without reading info, and way 4 also sets isPaied. Ways 2 and 4
        // and the default path need non-null data, and ways 2 and 4 also need an attached
        // activity, or !! throws.
        when (way) {
            2 -> PayUtil.aliPay(orderFragment.activity!!, info!!.orderInfo)
            3 -> orderFragment.onPaySuccess()
            4 -> {
                PayUtil.cloudPay(orderFragment.activity!!, info!!.tn)
                orderFragment.isPaied = true
            }
            else -> PayUtil.weChatPay(info!!)
        }
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        // 600: stored login is no longer valid, clear it and ask the user to log in again
        if (code == 600) {
            SPUtils.instance().remove("token").remove("userId")
                .remove("noPhone").apply()
            fragment.gotoLogin()
        } else {
            super.onError(code, msg)
        }
    }
}
