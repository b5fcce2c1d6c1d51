/*
 * Sends a request's result to the success lambda for a fragment. The fragment's dialog is
 * dismissed first, before either the callback or any error handling runs. Other error codes go to
 * the base handler unchanged.
 */
package com.valberex.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class FragmentSubscriber51(private val fragment: BaseFragment,
                           private val success: (String?, Any?) -> Unit,
                           private val showToast: Boolean,
                           helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg, data)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        // 600: login expired, clear the stored session and go to login
        if (code == 600) {
            // Code 600 never reaches super.onError here, so no message goes to the base handler.
            // The session keys are removed and the login screen opens directly.
            SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .remove("noPhone")
                    .apply()
            fragment.gotoLogin()
        } else {
            super.onError(code, msg)
        }
    }
}
