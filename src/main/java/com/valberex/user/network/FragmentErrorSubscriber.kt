/*
 * Handles a request started from a BaseFragment, dismissing the fragment's dialog before either
 * callback runs. Code 600 clears the stored token, userId and noPhone entries and opens login,
 * calling neither the base handler nor the error callback.
 */
package com.valberex.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

internal class FragmentErrorSubscriber(
    private val fragment: BaseFragment,
    private val success: (msg: String?, data: Any?) -> Unit,
    private val showToast: Boolean,
    private val error: (code: Int, msg: String) -> Unit,
    helper: RequestHelper
) : ResultDataSubscriber<Any>(
    helper
) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg, data)
    }

    override fun isShowToast() = showToast

    /**
     * For any other code, for example 500, the base handler runs first and then the error
     * callback, both receiving the same code and message.
     */
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        when (code) {
            600 -> {//token过期
                SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                fragment.gotoLogin()
            }
            else -> {
                super.onError(code, msg)
                error(code, msg)
            }
        }
    }
}
