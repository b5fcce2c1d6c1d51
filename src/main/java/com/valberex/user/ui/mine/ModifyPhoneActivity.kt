/*
 * Lets the user replace the account phone number. The new number is checked locally, an SMS code
 * is requested for it, and then the code and number are sent to update the phone. Both buttons run
 * the same two checks: the number must be valid and must differ from the one passed in the
 * launching intent. A successful send starts a 60-second lock on the code button. A successful
 * update returns RESULT_OK and closes the screen once its notice is dismissed.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.os.CountDownTimer

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast

import androidx.core.os.bundleOf

import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_modify_phone.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ModifyPhoneActivity : TransparentStatusBarActivity() {


    /**
     * Runs 60 seconds and ticks once a second. It is started only after the server accepts an SMS
     * request, and while it runs the code button stays disabled by sendSms.
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            tv_get_code.text = "重新获取"
            tv_get_code.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds left by integer division, so 45,300 ms left gives 45.
            tv_get_code.text = String.format("%d秒后重新获取", millisUntilFinished / 1000)
        }
    }

    /**
     * Read from the intent on first access. If the extra is missing it is null, and the equality
     * checks against it then never match.
     */
    private val myPhone by lazy {
        intent.getStringExtra("myPhone")
    }

    override fun setContentView() = R.layout.activity_modify_phone

    override fun initView() {
        setTitle("修改手机号")
    }


    override fun initClick() {
        tv_get_code.onClick {
            sendSms()
        }
        tv_action.onClick {
            val phoneNumber = et_phone.text.toString()
            if (!phoneNumber.isValidPhone()) {
                myToast("请输入正确的手机号")
                return@onClick
            }
            if (phoneNumber==myPhone) {
                myToast("新手机号与原手机号不能相同")
                return@onClick
            }

            val code = et_code.text.toString()
            // Only the length is checked here, so any four characters pass and the server decides
            // whether the code is correct.
            if (code.length!=4) {
                myToast("请输入4位验证码")
                return@onClick
            }
            HttpManager.updatePhone(code,phoneNumber).defaultScheduler()!!.subscribe(object : ResultDataSubscriber<JsonObject>(this@ModifyPhoneActivity) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    // The result is set before the dialog shows, so the caller sees RESULT_OK
                    // however the activity then finishes.
                    setResult(Activity.RESULT_OK)
                    TipDialog().apply {
                        arguments = bundleOf("msg" to "修改成功,请重新登录","isAlert" to true)
                        setDismissCallback(object : TipDialog.OnDismiss{
                            override fun onDismiss() {
                                finish()
                            }
                        })
                    }.show(supportFragmentManager,"login")
                    dismissDialog()
                }

                override fun isShowToast() = true

                override fun onError(code: Int, msg: String) {
                    // 600: login session expired
                    if (code==600){
                        super.onError(code, "您的身份已过期，请重新登录")
                        // Clears the stored login keys before going to the login screen, so the
                        // old session is not used again.
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    }else
                        super.onError(code, msg)
                    dismissDialog()
                }
            })
        }
    }


    private fun sendSms() {
        val phoneNumber = et_phone.text.toString()
        if (!phoneNumber.isValidPhone()) {
            myToast("请输入正确的手机号")
            return
        }
        if (phoneNumber==myPhone) {
            myToast("新手机号与原手机号不能相同")
            return
        }
        showDialog()
        // Disabled before the request so repeated taps cannot send more codes while one is
        // pending.
        tv_get_code.isEnabled = false
        HttpManager.sendSms(phoneNumber, 1).defaultScheduler()!!.subscribe(object : ResultDataSubscriber<JsonObject>(this) {
            override fun isShowToast() = true

            override fun onSuccess(msg: String?, data: JsonObject?) {
                myToast("发送成功")
                countDownTimer.start()
                dismissDialog()
            }

            override fun onError(code: Int, msg: String) {
                // 600: login session expired
                if (code==600){
                    super.onError(code, "您的身份已过期，请重新登录")
                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                    gotoLogin()
                }else{
                    super.onError(code, msg)
                    // Only a non-600 error re-enables the button here. After a success the
                    // countdown's onFinish does it.
                    tv_get_code.isEnabled = true
                }
                dismissDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so its callbacks do not touch this activity's views after it is
        // destroyed.
        countDownTimer.cancel()
    }

}
