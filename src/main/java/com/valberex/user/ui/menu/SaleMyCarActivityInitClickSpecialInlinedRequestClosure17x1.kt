/*
 * Handles the reply to a submission made from SaleMyCarActivity. Success opens
 * SubmitSuccessActivity with the current title-bar text, returns RESULT_OK to the caller and
 * finishes the activity. Failures other than code 600 re-enable tv_action. Code 600 clears the
 * stored session and goes to login. The loading dialog closes in every case.
 */
package com.valberex.user.ui.menu

import android.app.Activity
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import org.jetbrains.anko.internals.AnkoInternals

internal class SaleMyCarActivityInitClickSpecialInlinedRequestClosure17x1(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val click: SaleMyCarActivityInitClickClosure17, outer: SaleMyCarActivityInitClickClosure17) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        AnkoInternals.internalStartActivity(click.activity, SubmitSuccessActivity::class.java, arrayOf("title" to click.activity.titleBar.titleView.text.toString()))
        // The result is set before finish so that the caller receives RESULT_OK.
        click.activity.setResult(Activity.RESULT_OK)
        click.activity.finish()
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 600: login expired, clear the stored session and ask for a new login
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            val view = click.activity.findViewById<TextView>(R.id.tv_action)
            // The button is re-enabled only on ordinary errors, letting the user submit again. On
            // code 600 it stays disabled because gotoLogin is called instead.
            view.isEnabled = true
        }

        activity.dismissDialog()
    }

}
