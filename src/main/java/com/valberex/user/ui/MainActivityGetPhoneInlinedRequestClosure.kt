/*
 * Reads the configured phone numbers from the response. An entry of type 1 becomes the main
 * activity's emergency number and type 2 becomes the application-wide service number in
 * OkApplication. Other types are ignored.
 */
package com.valberex.user.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.OkApplication
import com.valberex.user.network.entity.Phone

class MainActivityGetPhoneInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?
                      , private val mainActivity: MainActivity) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        val list = data as ArrayList<Phone>?
        if (list != null) {
            // If several entries share a type, the last one wins. A null list leaves both numbers
            // unchanged.
            for (phone in list) {
                if (phone.type == 1)
                    mainActivity.phoneEmergency = phone.phone
                else if (phone.type == 2)
                    OkApplication.phoneService = phone.phone
            }
        }

        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    /**
     * Code 600 clears the saved login keys and opens login before the dialog is dismissed.
     */
    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
