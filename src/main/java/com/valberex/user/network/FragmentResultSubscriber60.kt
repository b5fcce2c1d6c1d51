/*
 * Bridges a ResultDataSubscriber to a BaseFragment. Both outcomes close the fragment's dialog
 * first. Successes then reach the stored callback, and error code 600 clears three saved session
 * keys and calls gotoLogin.
 */
package com.valberex.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class FragmentResultSubscriber60 : ResultDataSubscriber<Any> {
    private var fragment: BaseFragment
    private var success: (msg: String, data: Any?) -> Unit
    private var showToast = false

    /**
     * @param showToast  是否提示错误信息给用户
     */
    constructor(fragment: BaseFragment,success: (msg: String, data: Any?) -> Unit, showToast: Boolean,helper: RequestHelper?) : super(helper) {
        this.fragment = fragment
        this.success = success
        this.showToast = showToast
    }

    override fun onSuccess(msg: String, data: Any?) {
        // The dialog closes before the callback runs, which is the reverse of the activity
        // subscribers.
        fragment.dismissDialog()
        success.invoke(msg,data)             //处理相对应逻辑
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {

        fragment.dismissDialog()
        // Code 600 never reaches super.onError, so the base class sees neither this code nor its
        // msg. Every other code is handed over unchanged.
        if(code == 600)
        {
            SPUtils.instance().remove("token")
                    .remove("userId")
                    .remove("noPhone")
                    .apply()
            fragment.gotoLogin()
        }else{
            super.onError(code, msg)
        }
    }

}
