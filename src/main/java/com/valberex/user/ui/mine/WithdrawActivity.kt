/*
 * Lets the user withdraw part of an account balance to a chosen bank card after SMS verification.
 * On open, initView shows the phone and calls getBalance, which stores the balance and sets the
 * amount field's hint and input filter. Tapping the card label opens BankListActivity, and
 * onActivityResult fills bankName, cardName and cardNUm. The code button requests an SMS code and
 * starts a 60-second countdown, and the submit button checks the inputs before sending the
 * withdrawal. In every request, error code 600 clears the stored login keys and calls gotoLogin.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.AlertDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.utils.NumberInputFilter
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class WithdrawActivity : TransparentStatusBarActivity() {
    /**
     * Read from the launching intent's "phone" extra; used both as the SMS target and as the text
     * of tv_phone.
     */
    internal val phone by lazy { intent.getStringExtra("phone") }
    internal val timer by lazy {
        // Runs 60 s and ticks each second; the label shows whole seconds left, so 59,400 ms
        // remaining shows 59.
        object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                tv_get_code.text = "获取验证码"
                // The code button is only re-enabled here after a successful send, so it cannot be
                // tapped again during the countdown.
                tv_get_code.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_get_code.text = "已发送${millisUntilFinished / 1000}s"
            }

        }
    }
    /**
     * Set by getBalance and lowered locally after each successful withdrawal, not fetched again.
     */
    var balance = 0.0
    var bankName = ""
    override fun initClick() {
        tv_card.setOnClickListener {
            // Request code 1 is sent, but onActivityResult does not check it.
            startActivityForResult<BankListActivity>(1,
                "canChoose" to true)
        }
        tv_get_code.setOnClickListener {
            // Disabled before the request so repeated taps send one code; a non-600 error
            // re-enables it, and success leaves it to the timer.
            tv_get_code.isEnabled = false
            HttpManager.getBankCode(phone)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this) {
                    override fun onSuccess(msg: String?, t: Any?) {
                        timer.start()
                        myToast("发送成功")
                        dismissDialog()
                    }

                    override fun isShowToast() = true
                    override fun onError(code: Int, msg: String) {
                        // Code 600 is treated as an expired session: the base handler gets a
                        // replacement message, then token, userId and noPhone are removed before
                        // going to login.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token")
                                .remove("userId")
                                .remove("noPhone")
                                .apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                            tv_get_code.isEnabled = true
                        }
                        dismissDialog()
                    }
                })
        }
        tv_action.setOnClickListener {
            val moneyStr = et_money.text.toString()
            if (moneyStr.isEmpty()) {
                myToast("请输入提现金额")
                return@setOnClickListener
            }
            val money = moneyStr.toDouble()
            // Only an exact zero is rejected here; the upper limit depends on the filter set from
            // balance.
            if (money == 0.0) {
                myToast("提现金额不能为零")
                return@setOnClickListener
            }
            // Stays empty until a card is returned from BankListActivity.
            if (cardNUm.isEmpty()) {
                myToast("请选择提现银行卡")
                return@setOnClickListener
            }
            val code = et_code.text.toString()
            // Only the length is checked; the server validates the code itself.
            if (code.length != 6) {
                myToast("请输入6位验证码")
                return@setOnClickListener
            }
            // Kept disabled until the response arrives to block duplicate submissions.
            tv_action.isEnabled = false
            HttpManager.withdrawal(cardName, cardNUm, money, code, bankName)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, t: JsonObject?) {
                        // The new balance is computed on the client, so 100.00 minus a 30
                        // withdrawal gives a hint of 70.00 and a filter built from 70.0.
                        balance -= money
                        et_money.hint = String.format("%.2f元可提现", balance)
                        et_money.filters = arrayOf(NumberInputFilter(balance))
                        et_money.setText("")
                        et_code.setText("")
                        tv_action.isEnabled = true
                        // Tells the caller that a withdrawal was made while this screen was open.
                        setResult(Activity.RESULT_OK)
                        AlertDialog().apply {
                            arguments = bundleOf("msg" to "提交成功！我们将尽快处理，请您注意查看到账情况")
                        }.show(supportFragmentManager, "success")
                        dismissDialog()
                    }

                    override fun isShowToast() = true
                    override fun onError(code: Int, msg: String) {
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token")
                                .remove("userId")
                                .remove("noPhone")
                                .apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                            tv_action.isEnabled = true
                        }
                        dismissDialog()
                    }
                })
        }
    }

    override fun initView() {
        setTitle("提现")
        getTitleBar().addRightButton("提现记录", onClickListener = View.OnClickListener {
            startActivity<RecordActivity>("type" to 3)
        })
        tv_phone.text = phone
        // Until this returns, balance stays 0.0 and the field has no filter.
        getBalance()
    }

    private fun getBalance() {
        HttpManager.withdrawDepositGetMoney()
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Double>(this) {
                override fun onSuccess(msg: String?, t: Double?) {
                    // A null result is treated as a zero balance.
                    balance = t ?: 0.0
                    et_money.hint = String.format("%.2f元可提现", balance)
                    et_money.filters = arrayOf(NumberInputFilter(balance))
                    dismissDialog()
                }

                override fun isShowToast() = true
                override fun onError(code: Int, msg: String) {
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token")
                            .remove("userId")
                            .remove("noPhone")
                            .apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                    }
                    dismissDialog()
                }
            })
    }

    override fun setContentView() = R.layout.activity_withdraw

    override fun onDestroy() {
        // Stops the countdown so its callbacks do not update views after destroy.
        timer.cancel()
        super.onDestroy()
    }

    var cardName = ""
    var cardNUm = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result with data is accepted, whatever the request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            bankName = data.getStringExtra("bankName").orEmpty()
            cardName = data.getStringExtra("cardName").orEmpty()
            cardNUm = data.getStringExtra("cardNum").orEmpty()
            // Only the last four digits of the card number are shown, so "6222000012345678" shows
            // "5678"; a number shorter than four characters is shown whole.
            tv_card.text = "$bankName" +
                    "(尾号${if (cardNUm.length >= 4) cardNUm.substring(
                        cardNUm.length - 4) else cardNUm})"
        }
    }
}
