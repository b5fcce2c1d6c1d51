/*
 * Receives the response to SettingActivityInitClickClosure8's request and opens H5Activity with
 * the privacy agreement title and the returned content as its url. Failures are passed to the base
 * handler. On code 600 the token, userId and noPhone are also cleared from SPUtils and login is
 * started. The dialog is dismissed last in both callbacks.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.ui.H5Activity
import org.jetbrains.anko.startActivity

class SettingActivityInitClick8Subscriber(private val activity: BaseActivity, private val showToast: Boolean,
                                          helper: RequestHelper, private val clickListener: SettingActivityInitClickClosure8) : ResultDataSubscriber<JsonObject>(helper){
    override fun onSuccess(msg: String, data: JsonObject?) {
        // When data is null the url is empty, and H5Activity is opened anyway.
        val url = data?.optString("content") ?:""
        clickListener.settingActivity.startActivity<H5Activity>("url" to url,"title" to "隐私协议")
        activity.dismissDialog()
    }
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 600: session expired, clear the stored login and go back to login
        if(code==600){
            super.onError(code,"您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()

        }else {
            super.onError(code, msg)
        }
        // Shared by both branches so that no error path leaves the dialog showing.
        activity.dismissDialog()
    }
}
