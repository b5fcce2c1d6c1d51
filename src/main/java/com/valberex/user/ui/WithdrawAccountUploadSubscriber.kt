/*
 * Handles the HttpManager file upload response. The returned string is stored as frontToken when
 * requestCode is 2, otherwise as backToken. The progress dialog is closed on success and on every
 * error.
 */
package com.valberex.user.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class WithdrawAccountUploadSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val listener: WithdrawAccountActivityOnActivityResultClosure2) : ResultDataSubscriber<String>(helper) {
    override fun onSuccess(msg: String?, data: String?) {
        if (listener.requestCode == 2) {
            // A null data value stores an empty string, the same as the cleared state set before
            // the upload.
            listener.activity.frontToken = data ?: ""
        } else {
            listener.activity.backToken = data ?: ""
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Code 600 clears token, userId and noPhone and opens login; other codes only report the
        // message.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
