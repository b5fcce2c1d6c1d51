/*
 * Routes request results to a success callback on behalf of a BaseFragment, always dismissing the
 * fragment's dialog before the callback or any error handling runs.
 */
package com.valberex.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class FragmentResultSubscriber27(private val fragment: BaseFragment, private val success: (msg: String?, data: Any?) -> Unit,
                                  private val showToast: Boolean,
                                  helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg,data)
    }

    /**
     * Toast behaviour is fixed per instance by the constructor flag.
     */
    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        // 600: session expired, clear stored login and go to login
        if (code == 600) {
            // Code 600 skips super.onError entirely, so the base handler never receives this error
            // or the server's msg.
            SPUtils.instance().remove("token")
                    .remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        } else {
            super.onError(code, msg)
        }
    }
}
