/*
 * Opens the withdraw-account screen once the user's bank info arrives. It first records in
 * OkApplication.isCould whether applicationStatus is exactly "succeeded"; a null result or any
 * other status stores false. The screen receives the user's phone, or an empty string when user
 * info or phone is missing, plus the bank info itself, which may be null.
 */
package com.valberex.user.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.OkApplication
import com.valberex.user.network.entity.UserBankInfo
import org.jetbrains.anko.startActivity

class MainActivityInitClickSpecialInlinedRequestClosure23x1(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?
                          , private val mainActivity: MainActivity) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        val userBankInfo = data as UserBankInfo?
        OkApplication.isCould = userBankInfo?.applicationStatus == "succeeded"
        val phone = mainActivity.userInfo?.phone ?: ""
        mainActivity.startActivity<WithdrawAccountActivity>("phone" to phone, "data" to userBankInfo)
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    /**
     * Errors open nothing; code 600 also clears the login keys and goes to login.
     */
    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
