/*
 * Handles the merchant-coupon reply on the main screen. Failures follow the shared pattern: code
 * 600 becomes an expired-login notice, clears token, userId and noPhone, and opens login. The
 * loading dialog is closed on every path.
 */
package com.valberex.user.ui

import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.dialog.BusinessCouponDialog
import com.valberex.user.network.entity.BusinessCoupon

class MainActivityQueryCouponInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?
                          , private val mainActivity: MainActivity) : ResultDataSubscriber<ArrayList<BusinessCoupon>>(helper) {

    override fun onSuccess(msg: String?, data: ArrayList<BusinessCoupon>?) {
        // merchant coupons handed to the rider: show them once
        if (!data.isNullOrEmpty()) {
            BusinessCouponDialog().apply {
                arguments = bundleOf("data" to data)
            }.show(mainActivity.supportFragmentManager, "coupon")
        }
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        // Other codes keep the server's message.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
