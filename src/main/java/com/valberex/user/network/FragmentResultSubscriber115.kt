/*
 * Routes a request's outcome to a fragment. On every path it closes the fragment's dialog first,
 * then either passes a success to the supplied lambda or handles the error code.
 */
package com.valberex.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class FragmentResultSubscriber115(private val fragment: BaseFragment, private val success: (msg: String?, data: Any?) -> Unit, private val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg, data)
    }

    override fun isShowToast() = showToast

    /**
     * Unlike other codes, 600 never reaches super.onError, so the base class gets no message for
     * it.
     */
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        // 600: login session expired, clear stored credentials and log in again
        if (code == 600) {
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        } else {
            super.onError(code, msg)
        }
    }
}
