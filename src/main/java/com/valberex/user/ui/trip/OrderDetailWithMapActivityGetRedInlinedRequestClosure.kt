/*
 * Handles the response of the request that credits the red packet. On success it ignores the
 * response data and shows an alert-style TipDialog with only an OK button. The dialog reports the
 * amount passed in through the constructor, formatted to two decimals, e.g. 5.0 shows as "5.00".
 * Code 600 errors clear the stored login and open login, and every path dismisses the dialog.
 */
package com.valberex.user.ui.trip

import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.dialog.TipDialog

class OrderDetailWithMapActivityGetRedInlinedRequestClosure(
    private val baseActivity: BaseActivity, private val showToast: Boolean,
    helper: RequestHelper?,
    private val mapActivity: OrderDetailWithMapActivity,
    private val money: Double
) : ResultDataSubscriber<Any>(helper) {

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            baseActivity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }

    override fun onSuccess(msg: String?, data: Any?) {
        TipDialog().apply {
            arguments = bundleOf(
                "msg" to String.format(
                    "您收到一个%.2f元的打车红包，已经放入钱包，下次打车可抵扣金额",
                    money
                ), "ok" to "确定", "isAlert" to true
            )
            // The dialog uses the fragment tag "red", the same tag as the share offer shown before
            // it.
            show(mapActivity.supportFragmentManager, "red")
        }
        baseActivity.dismissDialog()
    }
}
