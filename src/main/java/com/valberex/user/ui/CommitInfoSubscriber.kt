/*
 * Handles the reply to the withdrawal-account submission sent by WithdrawAccountActivity. On
 * success it opens BankInfoCommitSuccessActivity and closes the form. On error it either clears
 * the login and sends the user to log in, or shows the message and re-enables the submit button.
 * The loading dialog is dismissed in every case.
 */
package com.valberex.user.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.ui.mine.BankInfoCommitSuccessActivity

import kotlinx.android.synthetic.main.activity_withdraw_account.*

import org.jetbrains.anko.startActivity

class CommitInfoSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val owner: WithdrawAccountActivity, context: WithdrawAccountActivity) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        owner.startActivity<BankInfoCommitSuccessActivity>()
        owner.finish()
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    /**
     * Code 600 removes the saved token, userId and noPhone keys before routing to login. Any other
     * code re-enables tv_action, which the activity disabled before sending.
     */
    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance()
                .remove("token")
                .remove("userId")
                .remove("noPhone")
                .apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            owner.tv_action.isEnabled = true
        }
        activity.dismissDialog()
    }
}
