/*
 * Handles the coupon reply on the order detail screen. A non-empty list is passed whole as the
 * "data" argument of a BusinessCouponDialog, shown with the tag "coupon". A null or empty list
 * shows nothing. The loading dialog is dismissed after success or error, and code 600 clears login
 * data and goes to login.
 */
package com.valberex.user.ui.trip

import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.dialog.BusinessCouponDialog

class OrderDetailActivityGetCouponInlinedRequestClosure(val activity: BaseActivity, val showToast: Boolean, requestHelper: RequestHelper, val orderDetailActivity: OrderDetailActivity) : ResultDataSubscriber<Any>(requestHelper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(successMsg: String?, data: Any?) {
        val t = data as ArrayList<*>?
        t?.let {
            // An empty list is skipped here, so the dialog never opens with zero coupons.
            if (it.isNotEmpty()) {
                val dialog = BusinessCouponDialog()
                val bundle = bundleOf("data" to t)
                dialog.arguments = bundle
                dialog.show(orderDetailActivity.supportFragmentManager, "coupon")
            }
        }
        activity.dismissDialog()
    }


    override fun onError(errorCode: Int, errorMsg: String) {
        // Code 600 swaps in the re-login message, removes token, userId and noPhone, then calls
        // gotoLogin.
        if (errorCode == 600) {
            super.onError(errorCode, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(errorCode, errorMsg)
        }
        activity.dismissDialog()
    }

}
