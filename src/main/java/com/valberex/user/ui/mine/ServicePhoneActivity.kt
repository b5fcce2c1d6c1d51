/*
 * Shows the two customer-service phone numbers for the currently chosen city and lets the user
 * dial either one by tapping it. initView sends one request keyed by OkApplication.chooseCityCode.
 * On success the JSON fields "platform" and "company" fill two TextViews, and the same values are
 * bound to call-on-tap listeners. Error code 600 clears the stored login keys and sends the user
 * to login.
 */
package com.valberex.user.ui.mine

import android.widget.TextView
import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optString
import cn.sinata.xldutils.utils.SPUtils
import com.google.gson.JsonObject
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity

class ServicePhoneActivity : TransparentStatusBarActivity() {

    override fun setContentView() = R.layout.activity_service_phone

    override fun initClick() {}

    override fun initView() {
        title = "在线客服"
        getData()
    }

    private fun getData() {
        HttpManager.queryCustomerPhone(OkApplication.chooseCityCode)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this) {
                    // A null payload leaves both views empty and without click handlers, but the
                    // dialog is still dismissed below.
                    override fun onSuccess(msg: String?, data: Any?) {
                        (data as JsonObject?)?.let { json ->
                            findViewById<TextView>(R.id.tv_platform).text = json.optString("platform")
                            findViewById<TextView>(R.id.tv_company).text = json.optString("company")

                            // Each listener reads the number again from the captured json, so it
                            // dials exactly the text shown in that view.
                            findViewById<TextView>(R.id.tv_platform).setOnClickListener {
                                callPhone(json.optString("platform"))
                            }
                            findViewById<TextView>(R.id.tv_company).setOnClickListener {
                                callPhone(json.optString("company"))
                            }
                        }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // Code 600 is handled as an expired session. The toast text is replaced
                        // with a re-login message, then the token, userId and noPhone entries are
                        // removed and persisted with apply() before gotoLogin runs.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance()
                                    .remove("token")
                                    .remove("userId")
                                    .remove("noPhone")
                                    .apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }

                    override fun isShowToast() = true
                })
    }

}
