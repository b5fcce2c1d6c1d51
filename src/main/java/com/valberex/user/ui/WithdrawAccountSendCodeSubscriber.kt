/*
 * Handles the send-code response. Success starts the activity's countdown timer, shows a toast and
 * closes the dialog. Errors re-enable tv_get_code, except code 600, which clears the saved login
 * data and opens login.
 */
package com.valberex.user.ui

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R

class WithdrawAccountSendCodeSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val listener: WithdrawAccountActivityInitClickClosure3, other: WithdrawAccountActivityInitClickClosure3) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // The timer re-enables tv_get_code only when it finishes, so the button stays disabled
        // until then.
        listener.activity.timer.start()
        listener.activity.myToast("发送成功")
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            // Re-enabled at once so the user can retry without waiting for a countdown.
            listener.activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = true
        }
        activity.dismissDialog()
    }
}
