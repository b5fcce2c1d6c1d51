/*
 * Verifies the phone number passed in the intent before a password change. The user requests an
 * SMS code and types it, and the code is checked with the server before ChangePwdActivity opens
 * with the same phone. sendSms disables the get-code view while its request runs; on success it
 * starts a 60-second countDownTimer that relabels the view each second and re-enables it at the
 * end. onDestroy cancels the timer. Every request callback follows one pattern: code 600 clears
 * the stored login keys and goes to login, and other errors go to the base handler.
 */
package com.valberex.user.ui.mine

import android.os.CountDownTimer
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.hidePhone
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optInt
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_verify_phone_for_pwd.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class VerifyPhoneForUpdatePwdActivity : TransparentStatusBarActivity() {

    /**
     * Read lazily from the phone extra on first use; the same value is shown masked and sent with
     * both the SMS and the check requests.
     */
    private val phone by lazy {
        intent.getStringExtra("phone")
    }

    override fun setContentView(): Int {
        return R.layout.activity_verify_phone_for_pwd
    }

    override fun initView() {
        title = "设置密码"

        // hidePhone masks the number before it is shown in the prompt.
        tv_phone.text = "设置密码需先验证您的手机号${phone.hidePhone()}"
    }

    override fun initClick() {
        tv_get_code.onClick {
            sendSms()
        }

        tv_action.onClick {
            val code = et_code.text.toString()
            // Only the length is checked locally: anything other than exactly 4 characters shows a
            // toast and sends no request.
            if (code.length != 4) {
                myToast("请输入4位验证码")
                return@onClick
            }
            defaultScheduler(HttpManager.checkCode(code, phone))
                .subscribe(object : ResultDataSubscriber<JsonObject>(this@VerifyPhoneForUpdatePwdActivity) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        // The check passes only when data holds ok equal to 1; a null body or any
                        // other value counts as a wrong code, and the screen stays open for
                        // another try.
                        if (data != null && data.optInt("ok") == 1) {
                            startActivity<ChangePwdActivity>(
                                "phone" to phone
                            )
                            // finish removes this screen, so going back from ChangePwdActivity
                            // does not return here.
                            finish()
                        } else {
                            myToast("验证码错误")
                        }

                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        when(code) {
                            // Session expired: clear the stored login state and go to login
                            600 -> {
                                super.onError(code, "您的身份已过期，请重新登录")

                                SPUtils.instance().run {
                                    remove("token").remove("userId").remove("noPhone").apply()
                                }
                                gotoLogin()
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
        }
    }

    private fun sendSms() {
        showDialog()
        // Disabled before the request so repeated taps cannot send another SMS meanwhile; it is
        // re-enabled on a non-600 error, or by the countdown's onFinish after a successful send.
        tv_get_code.isEnabled = false
        defaultScheduler(HttpManager.sendSms(
            phone, 4
        )).subscribe(object : ResultDataSubscriber<JsonObject>(this) {
            override fun onSuccess(msg: String?, data: JsonObject?) {
                myToast("发送成功")
                // The countdown starts only after the server accepts the send.
                countDownTimer.start()
                dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                when(code) {
                    // Session expired: clear the stored login state and go to login
                    600 -> {
                        super.onError(code, "您的身份已过期，请重新登录")

                        SPUtils.instance().run {
                            remove("token").remove("userId").remove("noPhone").apply()
                        }
                        // On 600 the get-code view stays disabled, since the user is being sent to
                        // login.
                        gotoLogin()
                    }
                    else -> {
                        super.onError(code, msg)
                        tv_get_code.isEnabled = true
                    }
                }
                dismissDialog()
            }
        })
    }

    /**
     * Created when the activity is constructed, so it exists before any click can start it. It
     * runs 60000 ms with 1000 ms ticks; millisUntilFinished / 1000 truncates, so 59400 ms shows
     * 59.
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            tv_get_code.text = "重新获取"
            tv_get_code.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            tv_get_code.text = String.format("%d秒后重新获取", millisUntilFinished / 1000)
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops further onTick and onFinish calls, which would
        // otherwise update views of a destroyed screen.
        countDownTimer.cancel()
        super.onDestroy()
    }
}
