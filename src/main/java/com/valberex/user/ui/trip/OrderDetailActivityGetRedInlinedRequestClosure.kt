/*
 * Announces a red packet after its request succeeds. It shows an alert-style TipDialog whose text
 * is built from the money passed to the constructor, formatted to two decimals, with a single "确定"
 * button. The loading dialog is dismissed after success or error, and code 600 clears login data
 * and goes to login.
 */
package com.valberex.user.ui.trip

import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.google.gson.JsonObject
import com.valberex.user.dialog.TipDialog

class OrderDetailActivityGetRedInlinedRequestClosure(val activity: BaseActivity, val showToast: Boolean, requestHelper: RequestHelper, val orderDetailActivity: OrderDetailActivity, val money: Double) : ResultDataSubscriber<Any>(requestHelper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(successMsg: String?, data: Any?) {
        val json = data as JsonObject?
        val dialog = TipDialog()
        // The amount comes from the constructor, not the reply, e.g. money 3.5 appears as "3.50".
        val msg = String.format("您收到一个%.2f元的打车红包，已经放入钱包，下次打车可抵扣金额", money)
        val bundle = bundleOf("msg" to msg, "ok" to "确定", "isAlert" to true)
        dialog.arguments = bundle
        // showAllowingStateLoss commits the dialog even after the activity's state has been saved,
        // where plain show would throw.
        dialog.showAllowingStateLoss(orderDetailActivity.supportFragmentManager, "red")

        activity.dismissDialog()
    }


    override fun onError(errorCode: Int, errorMsg: String) {
        // Code 600 replaces the message, removes token, userId and noPhone, then calls gotoLogin.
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
