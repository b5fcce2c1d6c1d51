/*
 * Handles the red-packet amount query. When the reply's amount is above zero, it offers a
 * TipDialog whose ok button opens a ShareDialog. Picking a share way calls ShareUtils.share,
 * dismisses the share dialog and then calls orderDetailActivity.getRed with the same amount. A
 * null reply shows nothing. The loading dialog is dismissed on both paths, and code 600 clears
 * login data and goes to login.
 */
package com.valberex.user.ui.trip

import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optDouble
import com.google.gson.JsonObject
import com.valberex.user.dialog.ShareDialog
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.Apis
import com.share.utils.ShareUtils
import com.umeng.socialize.bean.SHARE_MEDIA

class OrderDetailActivityGetRedMoneyInlinedRequestClosure(val activity: BaseActivity, val showToast: Boolean, requestHelper: RequestHelper, val orderDetailActivity: OrderDetailActivity) : ResultDataSubscriber<Any>(requestHelper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(successMsg: String?, data: Any?) {
        val json = data as JsonObject?
        json?.apply {
            val amount = optDouble("amount")
            // Only a positive amount opens the offer. Zero or a negative value shows no dialog.
            if (amount > 0) {
                val dialog = TipDialog()
                val str = String.format("分享APP给好友可以获得%.2f元打车红包", amount)
                dialog.arguments = bundleOf("msg" to str, "ok" to "去分享", "cancel" to "不分享")
                dialog.setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        ShareDialog().apply {
                            setCallback(object : ShareDialog.Callback {
                                override fun onOk(way: Int) {
                                    // A way of 0 maps to WEIXIN, 1 maps to QQ, and any other value
                                    // maps to MORE.
                                    ShareUtils.share(orderDetailActivity, if (way == 0) SHARE_MEDIA.WEIXIN else if (way == 1) SHARE_MEDIA.QQ else SHARE_MEDIA.MORE,
                                        "新版“云途”隆重上线，下载注册即送打车券。",
                                        "云途", String.format(Apis.SHARE_URL, SPUtils.instance().getInt("userId")), orderDetailActivity,
                                        "")
                                    dismiss()
                                    // getRed runs right after ShareUtils.share returns, using this
                                    // reply's amount. No share result is checked before the packet
                                    // is requested.
                                    orderDetailActivity.getRed(amount)
                                }
                            })
                        }.show(orderDetailActivity.supportFragmentManager, "share")
                    }

                    // Choosing not to share does nothing, so getRed is never called on this path.
                    override fun onCancel() {
                    }

                })
                dialog.show(orderDetailActivity.supportFragmentManager, "red")
            }
        }

        activity.dismissDialog()
    }


    override fun onError(errorCode: Int, errorMsg: String) {
        // Code 600 swaps in the re-login prompt, clears token, userId and noPhone, then calls
        // gotoLogin.
        if (errorCode == 600) {
            super.onError(errorCode, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(errorCode, errorMsg)
        }
        activity.dismissDialog()
    }

}
