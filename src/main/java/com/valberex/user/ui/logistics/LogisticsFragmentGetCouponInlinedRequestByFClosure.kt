/*
 * Shows a BusinessCouponDialog with the coupons returned by a request, but only when the list has
 * entries. A null or empty list just closes the loading dialog. Code 600 clears the stored token,
 * userId and noPhone and opens login. Other errors get the default handling.
 */
package com.valberex.user.ui.logistics

import com.valberex.user.network.entity.BusinessCoupon
import androidx.core.os.bundleOf
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.dialog.BusinessCouponDialog

class LogisticsFragmentGetCouponInlinedRequestByFClosure(
    private val baseFragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val logisticsFragment: LogisticsFragment
) : ResultDataSubscriber<ArrayList<BusinessCoupon>>(helper) {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(msg: String?, data: ArrayList<BusinessCoupon>?) {
        baseFragment.dismissDialog()
        val arr = data as ArrayList<String?>?
        arr?.let {
            if (it.isNotEmpty()) {
                val dlg = BusinessCouponDialog()
                // The dialog reads the list from its arguments under the key "data".
                dlg.arguments = bundleOf("data" to it)
                // The child fragment manager ties the dialog to logisticsFragment's lifecycle
                // instead of the activity's.
                dlg.show(logisticsFragment.childFragmentManager, "coupon")
            }
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        baseFragment.dismissDialog()
        // Code 600 does not reach super.onError, so only the login redirect happens.
        if (code == 600) {
            SPUtils.instance()
                .remove("token").remove("userId").remove("noPhone")
                .apply()
            baseFragment.gotoLogin()
        } else {
            super.onError(code, msg)
        }
    }
}
