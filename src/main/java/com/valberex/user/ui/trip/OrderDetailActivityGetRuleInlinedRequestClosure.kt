/*
 * Handles the reply to a pricing-rule request. A non-null payload opens H5Activity with the
 * pricing-rule title and the payload's content field as its url. The same payload is also bound to
 * tv_rule for later taps. A null payload opens nothing and leaves tv_rule unchanged.
 */
package com.valberex.user.ui.trip

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.ui.H5Activity
import org.jetbrains.anko.startActivity

class OrderDetailActivityGetRuleInlinedRequestClosure(private val baseActivity:BaseActivity,val showToast:Boolean, helper: RequestHelper,private val activity:OrderDetailActivity) : ResultDataSubscriber<JsonObject>(helper) {
    override fun isShowToast()=showToast

    override fun onSuccess(msg: String?, data: JsonObject?) {
        if (data != null) {
            activity.startActivity<H5Activity>("title" to "计价规则", "url" to data.optString("content"))
            // The JsonObject is kept by RuleClickListener, so later taps on tv_rule reopen the
            // page without a new request.
            activity.findViewById<TextView>(R.id.tv_rule).setOnClickListener(RuleClickListener(data, activity))
        }
        baseActivity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
            // Code 600 shows a fixed expired-session text, clears stored token, userId and
            // noPhone, and opens login. The dialog is dismissed on every path.
            600 -> {
                super.onError(code, "您的身份已过期，请重新登录")
                SPUtils.instance()
                        .remove("token")
                        .remove("userId")
                        .remove("noPhone")
                        .apply()
                baseActivity.gotoLogin()
            }
            else -> super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }
}
