/*
 * Receives the response to the activity's H5 request and renders it into the WebView, or handles
 * the error. The success path and the error path both end by dismissing the activity's dialog, and
 * isShowToast returns the flag given to the constructor.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_sale_detail.*

internal class SaleDetailH5Subscriber(private val baseActivity: BaseActivity, private val showToast: Boolean, helper: RequestHelper,
                                      private val saleActivity: SaleDetailActivity) : ResultDataSubscriber<JsonObject>(helper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        // The "content" string goes into a page whose viewport meta and CSS limit images and body
        // to the view width. Null data or null content loads an empty body.
        saleActivity.webView.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />" +
                "<style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>"
                + (data?.optString("content") ?: ""), "text/html; charset=utf-8", "utf-8", null)
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        // For code 600 the server message is replaced, the stored token, userId and noPhone are
        // removed, and the user is sent to login.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            baseActivity.gotoLogin()
        } else
            super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
