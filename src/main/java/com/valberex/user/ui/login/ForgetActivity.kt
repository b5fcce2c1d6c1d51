/*
 * Runs a password-reset screen. The user first requests an SMS code for a valid phone number, then
 * submits the code, a new password and the phone number. While a code request is pending the code
 * button is disabled, and after a successful send a 60-second countdown relabels it every second.
 * Both requests go through HttpManager and report back through ResultDataSubscriber. A server code
 * of 600 clears the stored token, userId and noPhone entries and calls gotoLogin, while a
 * successful reset shows a toast and finishes the activity.
 */
package com.valberex.user.ui.login

import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.LengthFilter
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.utils.DisableSpaceInputFilter
import com.google.gson.JsonObject

class ForgetActivity :TransparentStatusBarActivity() {
    /**
     * Created lazily on first use, so the countdown object exists only once something touches it,
     * including the cancel in onDestroy.
     */
    private val timer by lazy {
        // Runs for 60000 ms and ticks every 1000 ms. For example, with 59400 ms left, integer
        // division gives 59 and the label reads 59s.
        object : CountDownTimer(1000 * 60, 1000) {
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_code).text = "获取验证码"
                findViewById<TextView>(R.id.tv_code).isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_code).text = "已发送${(millisUntilFinished / 1000)}s"
            }

        }
    }
    override fun initClick() {

        findViewById<TextView>(R.id.tv_code).setOnClickListener {


            val phone = findViewById<EditText>(R.id.et_phone).text.toString()
            if (!phone.isValidPhone()) {
                this@ForgetActivity.myToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            // Disabling the button before the request stops repeated taps from sending more SMS
            // requests. It is enabled again by onFinish or by a non-600 error.
            findViewById<TextView>(R.id.tv_code).isEnabled = false
            HttpManager.sendSms(phone,4)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@ForgetActivity) {

                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            // The countdown starts only after the server confirms the send, so a
                            // failed request never locks the button for a minute.
                            timer.start()
                            myToast("发送成功")
                            dismissDialog()
                        }

                        override fun onError(code: Int, msg: String) {
                            // Code 600 is treated as an expired session. The stored identity
                            // entries are removed before gotoLogin runs.
                            if (code == 600) {
                                super.onError(code, "您的身份已过期，请重新登录")
                                SPUtils.instance().remove("token")
                                        .remove("userId")
                                        .remove("noPhone").apply()
                                gotoLogin()
                            } else {
                                super.onError(code, msg)
                                findViewById<TextView>(R.id.tv_code).isEnabled = true
                            }
                            dismissDialog()
                        }
                    })
        }

        findViewById<TextView>(R.id.tv_action).setOnClickListener {

                val phone = findViewById<EditText>(R.id.et_phone).text.toString()
                if (!phone.isValidPhone()) {
                    this@ForgetActivity.myToast("请输入正确的手机号码")
                    return@setOnClickListener
                }
                val verifycode = findViewById<EditText>(R.id.et_code).text.toString()
                if (verifycode.isEmpty()) {
                    myToast("请输入短信验证码")
                    return@setOnClickListener
                }
                // Only a minimum length is checked here, so codes of four or more characters pass
                // through to the server.
                if (verifycode.length < 4) {
                    myToast("请输入4位数验证码")
                    return@setOnClickListener
                }
                val usrpwd = findViewById<EditText>(R.id.et_pwd).text.toString()
                // Only the lower bound is checked here. The 18-character cap and the ban on spaces
                // come from the filters set in initView.
                if (usrpwd.length < 6) {
                    this@ForgetActivity.myToast("请输入6到18位密码")
                    return@setOnClickListener
                }


                // The progress dialog shown here is dismissed in both callbacks, whatever the
                // outcome.
                showDialog()
                HttpManager.forgetPassword(verifycode, usrpwd, phone)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(this@ForgetActivity) {

                            override fun isShowToast(): Boolean {
                                return true
                            }

                            override fun onSuccess(msg: String?, data: JsonObject?) {

                                myToast("密码已重置")
                                finish()

                                dismissDialog()
                            }

                            override fun onError(code: Int, msg: String) {
                                if (code == 600) {
                                    super.onError(code, "您的身份已过期，请重新登录")
                                    SPUtils.instance().remove("token")
                                            .remove("userId")
                                            .remove("noPhone").apply()
                                    gotoLogin()
                                } else {
                                    super.onError(code, msg)
                                }
                                dismissDialog()
                            }
                        })
        }
    }

    override fun initView() {
        setTitle("忘记密码")
        // Assigning the filters replaces the whole filter array, so any filters declared in the
        // layout for this field no longer apply.
        findViewById<EditText>(R.id.et_pwd).filters= arrayOf(DisableSpaceInputFilter(),LengthFilter(18))

    }

    override fun setContentView()=R.layout.activity_forget

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy so that no later tick or finish callback
        // updates views of a destroyed activity.
        timer.cancel()
        super.onDestroy()
    }


}
