/*
 * Sends a request's result to the success lambda for a fragment. The loading dialog is dismissed
 * first on both success and error, and isShowToast passes the constructor flag to the base class.
 */
package com.valberex.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class FragmentDataSubscriber92(private val fragment: BaseFragment, private val success: (String?, Any?) -> Unit,
                               private val showToast: Boolean,
                               helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success.invoke(msg, data)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * For code 600 the base handler is skipped: the token, userId and noPhone keys are cleared and
     * gotoLogin runs. Other codes reach super.onError with the original msg.
     */
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        if (code == 600) {
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        } else {
            super.onError(code, msg)
        }
    }
}
