/*
 * Passes a request result to the success lambda for a fragment, closing the fragment's loading
 * dialog before the callback or the error branch runs. isShowToast returns the constructor flag.
 */
package com.valberex.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class FragmentDataSubscriber94(private val fragment: BaseFragment, private val success: (String?, Any?) -> Unit,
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
     * Code 600 does not call super.onError. It clears token, userId and noPhone and then calls
     * gotoLogin. All other codes forward msg to the base handler.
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
