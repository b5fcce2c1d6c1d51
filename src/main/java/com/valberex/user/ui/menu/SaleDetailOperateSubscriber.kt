/*
 * Handles the response to a listing operation. On success it sets the held order's status to 2 for
 * an up action and to 3 otherwise, refreshes the button and sets RESULT_OK. A code 600 error
 * clears stored login keys and opens login.
 */
package com.valberex.user.ui.menu

import android.app.Activity

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class SaleDetailOperateSubscriber(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val callback: SaleDetailActivityOnClickClosure,
        private val isUp: Boolean
) : ResultDataSubscriber<Any?>(helper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: Any?) {
        // A null order skips only the status change; the refresh and RESULT_OK still happen.
        callback.saleDetail.order?.run {
            status = if (isUp) 2 else 3
        }
        callback.saleDetail.refreshButton()
        callback.saleDetail.setResult(Activity.RESULT_OK)
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        if(code == 600){
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        }else{
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
