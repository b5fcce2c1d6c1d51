/*
 * Collects bank, account name, card number and an SMS code, then sends them with the stored user
 * id to bind a bank card. The flow has three steps. The user requests a code, which starts a
 * 60-second countdown on the code label. The user picks a bank from SelectBankActivity, which
 * fills bankCode. The user then submits, which checks every field before calling
 * HttpManager.bindCard. Both requests treat error code 600 as an expired session, clear the stored
 * login keys and send the user to login.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast

import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity

import org.jetbrains.anko.startActivityForResult

class AddBankCardActivity : TransparentStatusBarActivity() {

    /**
     * Counts down 60 seconds in one-second ticks, so the label reads, for example, 59s when 59000
     * ms remain. When it finishes it restores the label text and re-enables the code button.
     */
    private val timer by lazy {
        object : CountDownTimer(60000L,1000L){
            override fun onFinish() {
                """获取验证码""".also { findViewById<TextView>(R.id.tv_get_code).text = it }
                findViewById<TextView>(R.id.tv_get_code).isEnabled=true
            }

            override fun onTick(millisUntilFinished: Long) {
                """已发送${millisUntilFinished/1000}s""".also { findViewById<TextView>(R.id.tv_get_code).text = it }
            }


        }
    }
    /**
     * Holds the selected bank's code. It stays empty until SelectBankActivity returns one, and an
     * empty value blocks submission.
     */
    var bankCode = ""


    override fun setContentView()= R.layout.activity_add_bank


    override fun initView() {
        findViewById<TextView>(R.id.et_phone).text = OkApplication.phone
    }


    override fun initClick() {
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            val phone = findViewById<TextView>(R.id.et_phone).text.toString()
            // The button is disabled before the request so that repeated taps cannot send several
            // codes. It becomes usable again after a non-600 error or when the countdown ends.
            findViewById<TextView>(R.id.tv_get_code).isEnabled = false
            HttpManager.getBankCode(phone)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this@AddBankCardActivity) {
                    override fun onSuccess(msg: String?, data: Any?) {
                        timer.start()
                        myToast( "发送成功")
                        dismissDialog()
                    }

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        // On 600 the stored token, userId and noPhone keys are removed before
                        // going to login, and the code button stays disabled.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else{
                            super.onError(code, msg)
                            findViewById<TextView>(R.id.tv_get_code).isEnabled=true

                        }
                        dismissDialog()
                    }

                })
        }
        findViewById<TextView>(R.id.tv_bank).setOnClickListener { startActivityForResult<SelectBankActivity>(1) }
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            // The checks run in the order bank, name, card number, then code. The first one that
            // fails shows its toast and returns without sending anything.
            if (bankCode.isEmpty())
            {
                myToast( "请选择开户行")
                return@setOnClickListener
            }
            val name = findViewById<EditText>(R.id.et_name).text.toString()
            if (name.isNullOrEmpty()) {
                myToast( "请填写开户名称")
                return@setOnClickListener
            }
            val cardNum = findViewById<EditText>(R.id.et_bank_num).text.toString()
            if (cardNum.isNullOrEmpty()) {
                myToast("请填写银行账户")
                return@setOnClickListener
            }
            val phone = findViewById<TextView>(R.id.et_phone).text.toString()
            val code = findViewById<EditText>(R.id.et_code).text.toString()
            // The code must be exactly six characters, so both "12345" and "1234567" are rejected.
            if (code.length!=6) {
                myToast( "请填写6位验证码")
                return@setOnClickListener
            }
            // Disabling the submit button prevents duplicate bind requests, and only a non-600
            // error re-enables it.
            findViewById<TextView>(R.id.tv_action).isEnabled = false

            // The bank name is taken from the label that onActivityResult filled. The user id is
            // read from SPUtils as an Int and sent as a string.
            HttpManager.bindCard(bankCode,findViewById<TextView>(R.id.tv_bank).text.toString(),name,phone,code,cardNum,SPUtils.instance().getInt("userId").toString())
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this@AddBankCardActivity) {
                    override fun onSuccess(msg: String?, data: Any?) {

                        // The OK result is set before the dialog appears, so the caller receives
                        // it when the dialog's dismissal calls finish.
                        setResult(Activity.RESULT_OK)
                        TipDialog().apply {
                            arguments = bundleOf("msg" to "添加成功！","isAlert" to true)
                            setDismissCallback(object : TipDialog.OnDismiss {
                                override fun onDismiss() {
                                    finish()
                                }
                            })
                            show(supportFragmentManager,"bind")
                        }
                        dismissDialog()
                    }

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else{
                            super.onError(code, msg)
                            findViewById<TextView>(R.id.tv_action).isEnabled=true
                        }
                        dismissDialog()
                    }

                })
        }
    }
    override fun onDestroy() {
        // Cancelling the timer stops further ticks from writing to this screen's views after it is
        // destroyed.
        timer.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result is accepted without checking the request code, and 1 is the only code this
        // screen uses. If "code" is missing, orEmpty leaves bankCode empty, and submission stays
        // blocked.
        if (resultCode == Activity.RESULT_OK)
            data?.run {
                findViewById<TextView>(R.id.tv_bank).text = getStringExtra("name")
                bankCode = getStringExtra("code").orEmpty()
            }
    }
}
