/*
 * Routes a request result to the success lambda for a fragment. The fragment's loading dialog
 * closes before either the callback or the error handling runs, and isShowToast returns the
 * constructor flag.
 */
package com.valberex.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class FragmentDataSubscriber86(private val fragment: BaseFragment, private val success: (String?, Any?) -> Unit,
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
     * Code 600 never reaches super.onError. It only clears token, userId and noPhone and calls
     * gotoLogin. Any other code is passed with msg to the base handler.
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
