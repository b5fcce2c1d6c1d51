/*
 * Handles the ad-banner response for the main screen. A non-empty list is put in a bundle under
 * "data" and shown as a BannerDialog tagged "banner" through the main activity's fragment manager.
 * A null or empty list shows nothing.
 */
package com.valberex.user.ui

import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.dialog.BannerDialog

class MainActivityGetAdsInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?
                              , private val mainActivity: MainActivity) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        val list = data as ArrayList<*>?
        if (list != null && list.isNotEmpty()) {
            BannerDialog().apply {
                arguments = bundleOf("data" to list)
            }.show(mainActivity.supportFragmentManager, "banner")
        }
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    /**
     * Code 600 swaps in a fixed session-expired message, clears the stored token, userId and
     * noPhone keys, then opens login. Every outcome ends by dismissing the loading dialog.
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
