/*
 * Handles the reply to a brand-list request for SaleMyCarActivity. On success it replaces the
 * activity's brands with the returned list and can open the brand picker. Either outcome closes
 * the activity's loading dialog, and code 600 also wipes the stored session before going to login.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.network.entity.Brand

class SaleMyCarActivityGetBrandsInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val carActivity: SaleMyCarActivity, private val showDialog: Boolean) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        val list = data as List<Brand>?

        carActivity.brands.clear()
        // A null reply leaves brands empty, because the list was cleared first.
        list?.let { carActivity.brands.addAll(list) }

        // The picker opens only after brands is refilled, so it shows the new list.
        if (showDialog)
            carActivity.showBrand()

        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 600: login expired, clear the stored session and ask for a new login
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
