/*
 * Handles the reply to a submit request for RentMyCarActivity. On success it opens
 * SubmitSuccessActivity with the screen title, but only when no order is loaded, then sets
 * RESULT_OK and finishes the screen. On failure it reports the error, and code 600 also clears the
 * stored login data and opens login. All outcomes dismiss the dialog.
 */
package com.valberex.user.ui.menu

import android.app.Activity
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import org.jetbrains.anko.startActivity

class RentMyCarActivityInitClickSpecialInlinedRequestClosure13x1(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val action: SubmitAction, action1: SubmitAction) :
        ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // only a newly published car shows the success page
        if (action.rentActivity.order == null) {
            action.rentActivity.startActivity<SubmitSuccessActivity>(
                "title" to action.rentActivity.titleBar.titleView.text.toString()
            )
        }
        // This runs for both new and edited cars, so the caller receives RESULT_OK whether or not
        // the success page was started.
        action.rentActivity.setResult(Activity.RESULT_OK)
        action.rentActivity.finish()
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast


    override fun onError(code: Int, msg: String) {
        // 600: login session expired, clear credentials and go to login
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            // Makes tv_action tappable again so the request can be retried.
            action.rentActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
        }
        activity.dismissDialog()
    }
}
