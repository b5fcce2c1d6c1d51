/*
 * Lets a user attach a phone number to their account. One button asks the server for an SMS code
 * and starts a resend countdown; the other sends the code and phone number to bind them. Both
 * requests go through HttpManager, and their subscribers treat error code 600 as an expired login:
 * they clear the stored credentials and return to the login screen. After a successful bind the
 * stored flags, and sometimes new credentials, are saved, and the activity finishes with
 * RESULT_OK.
 */
package com.valberex.user.ui.login

import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity

class BindPhoneActivity : TransparentStatusBarActivity() {

    // 60 s countdown for resending the SMS code, ticking once per second
    private val timer by lazy {
        // onTick shows whole seconds left through integer division, so 59999 ms shows as 59.
        // onFinish re-enables the button that was disabled when the code was requested.
        object : CountDownTimer(1000 * 60, 1000) {
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_code).text = "获取验证码"
                findViewById<TextView>(R.id.tv_code).isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_code).text = "已发送${millisUntilFinished / 1000}s"
            }
        }
    }

    override fun initView() {
        setTitle("完善手机号")
    }

    override fun initClick() {
        findViewById<TextView>(R.id.tv_code).setOnClickListener {
            val phone = findViewById<EditText>(R.id.et_phone).text.toString()
            // Bad input is rejected before any request is made, so the button stays enabled.
            if (!phone.isValidPhone()){
                myToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            // The button is disabled before the request so repeated taps can't send duplicate SMS
            // requests. It is enabled again on a non-600 error, or by the timer's onFinish after a
            // successful send.
            findViewById<TextView>(R.id.tv_code).isEnabled = false
            HttpManager.sendSms(phone, 1)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun isShowToast(): Boolean = true
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        // The countdown starts only after the server confirms the send.
                        timer.start()
                        myToast("发送成功")
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // 600: session expired, clear the stored login and go back to login
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            // Removing these three keys together drops both the session and the
                            // missing-phone flag before the login screen opens.
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        }else {
                            super.onError(code, msg)
                            findViewById<TextView>(R.id.tv_code).isEnabled = true
                        }
                        dismissDialog()
                    }
                })
        }

        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            val phone = findViewById<EditText>(R.id.et_phone).text.toString()
            if (!phone.isValidPhone()){
                myToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            val code = findViewById<EditText>(R.id.et_code).text.toString()
            // An empty code is caught first, then anything shorter than 4 characters; longer codes
            // are not rejected here.
            if (code.isEmpty()){
                myToast("请输入短信验证码")
                return@setOnClickListener
            }
            if (code.length < 4){
                myToast("请输入4位数验证码")
                return@setOnClickListener
            }

            HttpManager.bindingPhone(code, phone).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject?>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        // With null data there is no toast and the screen does not finish, but the
                        // dialog is still dismissed.
                        if (data != null) {
                            myToast("绑定成功")
                            // noPhone is cleared on every non-null response, whether or not new
                            // credentials follow.
                            SPUtils.instance().put("noPhone", false).apply()
                            // appid, token and userId are replaced only when the response carries
                            // a non-empty appid; otherwise the stored ones are kept.
                            if (data.optString("appid").isNotEmpty()) {
                                SPUtils.instance().put("appid", data.optString("appid")).put("token", data.optString("token")).put("userId", data.optInt("id")).apply()
                            }
                            // Tells a caller that opened this screen for a result that binding
                            // succeeded.
                            setResult(RESULT_OK)
                            finish()
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        // 600: session expired, clear the stored login and go back to login
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        }else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
        }
    }


    override fun onDestroy() {
        // Cancelling stops the ticks from touching views after the activity is destroyed. Because
        // the timer is lazy, this creates it here if it was never started.
        timer.cancel()
        super.onDestroy()
    }

    override fun setContentView(): Int = R.layout.activity_bind_phone
}
