/*
 * Routes one request's outcome to a fragment. Its dialog is dismissed first on both paths; after
 * that, success reaches the supplied callback and other errors reach the base handler.
 */
package com.valberex.user.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class FragmentSubscriber125(private val fragment: BaseFragment, private val success: (String?, Any?) -> Unit, private val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg, data)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        // Code 600 never reaches the base handler. Instead the token, userId and noPhone keys are
        // cleared and the fragment opens login, so no re-login text is passed on.
        if (code == 600) {
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        }else {
            super.onError(code, msg)
        }
    }
}
