/*
 * Handles the merchant-info reply for the main screen. On success it stores the data, null
 * included, in mainActivity.businessInfo. Error code 600 replaces the message with an
 * expired-login notice, clears token, userId and noPhone, and opens login; other codes pass
 * through unchanged. Both paths close the loading dialog.
 */
package com.valberex.user.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.network.entity.BusinessInfo

class MainActivityQueryBusinessInfoInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?
                          , private val mainActivity: MainActivity) : ResultDataSubscriber<BusinessInfo>(helper) {

    override fun onSuccess(msg: String?, data: BusinessInfo?) {
        mainActivity.businessInfo = data
        activity.dismissDialog()
    }

    /**
     * Returns the flag given at construction.
     */
    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
