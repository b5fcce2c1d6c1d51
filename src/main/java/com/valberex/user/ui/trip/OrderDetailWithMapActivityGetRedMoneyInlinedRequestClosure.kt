/*
 * Handles the red-packet amount response that is requested after a rating is submitted. When the
 * amount is above zero it offers a TipDialog that asks the user to share the app. Confirming opens
 * a ShareDialog, and the chosen channel starts a share of a link built from the stored userId.
 * After that it calls getRed with the same amount, whose subscriber then shows the credited-amount
 * dialog. Code 600 errors clear the stored login and open login, and both the error and success
 * paths dismiss the dialog.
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

class OrderDetailWithMapActivityGetRedMoneyInlinedRequestClosure(
    private val baseActivity: BaseActivity, private val showToast: Boolean,
    helper: RequestHelper?,
    private val mapActivity: OrderDetailWithMapActivity
) : ResultDataSubscriber<Any>(helper) {

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            baseActivity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }

    override fun onSuccess(msg: String?, data: Any?) {
        val json = data as JsonObject?
        if (json != null) {
            // The amount read from the "amount" field is captured by the dialog callbacks below
            // and later passed to getRed.
            val money = json.optDouble("amount")
            // An amount of zero or less shows no dialog, and the subscriber only dismisses the
            // loading dialog.
            if (money > 0) {
                //显示红包弹框
                TipDialog().apply {
                    arguments = bundleOf(
                        "msg" to String.format("分享APP给好友可以获得%.2f元打车红包", money),
                        "ok" to "去分享", "cancel" to "不分享"
                    )
                    setCallback(object : TipDialog.OnClickCallback {
                        override fun onOk() {
                            ShareDialog().apply {
                                setCallback(object : ShareDialog.Callback {
                                    override fun onOk(way: Int) {
                                        // way 0 maps to SHARE_MEDIA.WEIXIN and 1 to
                                        // SHARE_MEDIA.QQ; any other value, such as 2, maps to
                                        // SHARE_MEDIA.MORE.
                                        val share = when (way) {
                                            0 -> SHARE_MEDIA.WEIXIN
                                            1 -> SHARE_MEDIA.QQ
                                            else -> SHARE_MEDIA.MORE
                                        }
                                        // The link comes from filling Apis.SHARE_URL with the
                                        // userId stored in SPUtils.
                                        ShareUtils.share(
                                            mapActivity,
                                            share,
                                            "新版“悦途”隆重上线，下载注册即送打车券。",
                                            "悦途",
                                            String.format(
                                                Apis.SHARE_URL,
                                                SPUtils.instance().getInt("userId")
                                            ),
                                            mapActivity,
                                            ""
                                        )
                                        dismiss()
                                        // getRed runs right after the share call returns, with the
                                        // amount read from this response.
                                        mapActivity.getRed(money)
                                    }
                                })
                                show(mapActivity.supportFragmentManager, "share")
                            }
                        }

                        // Declining does nothing, so getRed is never called and no packet is
                        // requested.
                        override fun onCancel() {
                        }
                    })

                    show(mapActivity.supportFragmentManager, "red")
                }

            }
        }

        baseActivity.dismissDialog()
    }
}
