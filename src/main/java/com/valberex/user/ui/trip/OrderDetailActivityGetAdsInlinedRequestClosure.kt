/*
 * Turns the ads reply for the order detail screen into tappable image rows appended to the ll_ads
 * container. Each Message becomes one inflated item_img_ads row whose click either opens
 * H5Activity or fires a VIEW intent. Both onSuccess and onError end with dismissDialog on the
 * given activity, so the loading dialog closes on either outcome. Error code 600 also clears the
 * stored login keys and sends the user to login.
 */
package com.valberex.user.ui.trip

import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.Message
import com.valberex.user.ui.H5Activity
import org.jetbrains.anko.internals.AnkoInternals

class OrderDetailActivityGetAdsInlinedRequestClosure(val activity: BaseActivity, val showToast: Boolean, requestHelper: RequestHelper, val orderDetailActivity: OrderDetailActivity) : ResultDataSubscriber<Any>(requestHelper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(successMsg: String?, data: Any?) {
        // A null list adds nothing. Rows are appended in list order, and this callback does not
        // clear ll_ads, so each successful delivery adds to any rows already there.
        val t = data as ArrayList<Message>?
        t?.forEach { message ->
            val layout = orderDetailActivity.layoutInflater.inflate(R.layout.item_img_ads, null)
            layout.findViewById<SimpleDraweeView>(R.id.iv_img).setImageURI(message.imgUrl)
            layout.findViewById<SimpleDraweeView>(R.id.iv_img).setOnClickListener {
                // Taps do nothing unless isJump is exactly 1.
                if (message.isJump == 1) {
                    // jump type "2" opens the content in the in-app web page
                    if (message.jumpType == "2") {
                        AnkoInternals.internalStartActivity(orderDetailActivity, H5Activity::class.java,
                            arrayOf("title" to message.name, "url" to message.content))
                    } else {
                        // Every jumpType other than "2" hands jumpUrl to the system VIEW action,
                        // letting whichever app handles that URI open it.
                        val uri = Intent()
                        uri.action = "android.intent.action.VIEW"
                        uri.data = Uri.parse(message.jumpUrl)
                        orderDetailActivity.startActivity(uri)
                    }
                }
            }
            orderDetailActivity.findViewById<LinearLayout>(R.id.ll_ads).addView(layout)
        }
        activity.dismissDialog()
    }


    override fun onError(errorCode: Int, errorMsg: String) {
        // For code 600 the server message is replaced with a fixed re-login prompt, and the token,
        // userId and noPhone preferences are removed in one apply before gotoLogin.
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
