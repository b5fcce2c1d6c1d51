/*
 * Handles the reply to a brand-list request for RentMyCarActivity. The returned list replaces the
 * activity's brands, and the brand picker opens only when showDialog is set. Errors go to the base
 * handler, and code 600 also clears the stored login data and opens login. Every outcome dismisses
 * the dialog.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.network.entity.Brand

class RentMyCarActivityGetBrandsInlinedRequestClosure(private val activity: BaseActivity,
                       private val showToast: Boolean, helper: RequestHelper,
                       private val rentActivity: RentMyCarActivity, private val showDialog: Boolean) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        @Suppress("UNCHECKED_CAST")
        val list: List<Brand>? = data as List<Brand>?
        rentActivity.brands.clear()
        rentActivity.brands.addAll(list ?: ArrayList())
        if (showDialog) {
            rentActivity.showBrand()
        }
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast


    override fun onError(code: Int, msg: String) {
        // 600: login session expired, clear credentials and go to login
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
