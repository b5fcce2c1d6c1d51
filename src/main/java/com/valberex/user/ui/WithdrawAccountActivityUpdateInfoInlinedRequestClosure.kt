/*
 * Subscriber for the account-info submit request. On success it opens
 * BankInfoCommitSuccessActivity and finishes the withdraw screen. On error it reports the message
 * and either sends the user to login or re-enables tv_action.
 */
package com.valberex.user.ui

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.ui.mine.BankInfoCommitSuccessActivity
import org.jetbrains.anko.startActivity

class WithdrawAccountActivityUpdateInfoInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val withdrawActivity: WithdrawAccountActivity, other: WithdrawAccountActivity) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        withdrawActivity.startActivity<BankInfoCommitSuccessActivity>()
        withdrawActivity.finish()
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Code 600 replaces the server message with a session-expired message, removes token,
        // userId and noPhone from SPUtils, and opens login; tv_action stays disabled.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            withdrawActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
        }
        // Runs on both branches, so the progress dialog closes after any error.
        activity.dismissDialog()
    }
}
