/*
 * Handles the notice-count reply by reading num from the raw JSON and setting the message icon's
 * selected state. Code 600 becomes an expired-login notice, clears token, userId and noPhone, and
 * opens login. The loading dialog closes either way.
 */
package com.valberex.user.ui

import android.widget.ImageView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optInt
import com.google.gson.JsonObject
import com.valberex.user.R

class MainActivityQueryUnReadNumInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?
                          , private val mainActivity: MainActivity) : ResultDataSubscriber<JsonObject>(helper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        // unread notices: the message icon shows its dot
        mainActivity.findViewById<ImageView>(R.id.iv_msg).isSelected = (data?.optInt("num") ?: 0) > 0
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
