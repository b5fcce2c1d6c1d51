/*
 * Lets the user top up the wallet. A preset amount chip or a typed amount sets money. Tapping the
 * action button opens a wheel dialog of payment channels, and the chosen channel code is sent with
 * money to HttpManager.depositBalance. The returned PayInfo goes to the matching PayUtil method.
 * The outcome comes back through the PayListener callbacks or through the pay_result extra in
 * onActivityResult, and success sets RESULT_OK and finishes. Listener registration in initView is
 * paired with removal and unregisterApp in onDestroy.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckedTextView

import androidx.core.os.bundleOf

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.myToast

import com.valberex.user.R
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.UserInfo
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.utils.pay.PayInfo
import com.valberex.user.utils.pay.PayListener
import com.valberex.user.utils.pay.PayUtil

import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : TransparentStatusBarActivity(), PayListener {

    // When true, onResume re-queries user info once to judge the payment; it is cleared before the
    // query, so the check runs a single time per flag set.
    private var isGotoWx = false
    override fun initClick() {
        tv_action.setOnClickListener {
            // money is 0.0 both when the typed text is empty and when it cannot be parsed, so each
            // of these cases blocks payment with a prompt.
            if (money == 0.0) {
                myToast("请选择充值金额")
            } else {
                val dialog = SingleWheelDialog()
                dialog.arguments = bundleOf("data" to arrayListOf("支付宝支付", "微信支付", "云闪付支付"))
                dialog.setCallback(object : StringCallback {
                    override fun onRlt(rlt: String) {
                        showDialog()
                        // The chosen label maps to a channel code: the first label gives 2, the
                        // second 1, and any other (the third) 4. The same label later picks the
                        // PayUtil method in onSuccess.
                        HttpManager.depositBalance(
                            if (rlt == "支付宝支付") 2 else if (rlt == "微信支付") 1 else 4
                            , money)
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<Any?>(this@RechargeActivity) {
                                override fun onSuccess(msg: String?, data: Any?) {
                                    // The cloudPay branch passes an empty tn when data is null,
                                    // while the weChatPay and aliPay branches need a non-null
                                    // PayInfo.
                                    data as PayInfo?
                                    if (rlt == "云闪付支付") {
                                        PayUtil.cloudPay(this@RechargeActivity, data?.tn ?: "")
                                    } else if (rlt == "微信支付") {
                                        PayUtil.weChatPay(data!!)
                                    } else {
                                        PayUtil.aliPay(this@RechargeActivity, data!!.orderInfo)
                                    }
                                    // The loading dialog closes once the PayUtil call returns, not
                                    // when payment ends; the final result arrives later through
                                    // onPaySuccess, onPayCancel or onActivityResult.
                                    dismissDialog()
                                }

                                override fun onError(code: Int, msg: String) {
                                    // Code 600 is handled as an expired session: the message is
                                    // replaced, token, userId and noPhone are removed from
                                    // SPUtils, and gotoLogin is called. The same handling appears
                                    // in onResume.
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

                            })
                    }
                })
                dialog.show(supportFragmentManager, "way")
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_recharge
    }

    // Defaults to 10.0, so the action button goes ahead even before any chip is tapped or any text
    // is typed.
    var money = 10.0
    // Taken from the balance extra; it is shown in tv_money and serves as the baseline for the
    // check in onResume.
    var balance = 0.0
    val items = arrayListOf<CheckedTextView>()
    override fun initView() {
        setTitle("充值")
        balance = intent.getDoubleExtra("balance", 0.0)
        // For example, 12.5 becomes ¥12.50, and size(0, 1, 24) resizes only the first character,
        // the currency sign.
        tv_money.text = SpanBuilder("¥%.2f".format(balance)).size(0, 1, 24).build()
        items.addAll(
            arrayOf<CheckedTextView>(
                tv_10,
                tv_20,
                tv_50,
                tv_100,
                tv_200
            )
        )
        // The chips form a single-choice group: every chip is unchecked before the tapped one is
        // checked.
        items.forEachIndexed { _, checkedTextView ->
            checkedTextView.setOnClickListener {
                items.forEach {
                    it.isChecked = false
                }
                checkedTextView.isChecked = true
                // Clearing the field fires afterTextChanged with empty text, which sets money to
                // 0.0. The assignment below runs afterwards and overrides that value, so this
                // order must be kept.
                et_money.setText("")
                // the label ends with a unit character, which is cut off before parsing
                money = checkedTextView.text.toString().substring(0, checkedTextView.text.length - 1).toDouble()
            }
        }
        et_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text resets money without unchecking the chips, so the chip just tapped
                // stays checked when the field is cleared.
                if (s.isNullOrEmpty()) {
                    money = 0.0
                } else {
                    items.forEach {
                        it.isChecked = false
                    }
                    // Text that cannot be parsed, such as a lone ".", gives 0.0 instead of
                    // throwing.
                    money = try {
                        s.toString().toDouble()
                    } catch (e: Exception) {
                        0.0
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Registers for payment callbacks; onDestroy removes the registration.
        PayUtil.addPayListener(this)
        PayUtil.initWeChatPay(this, "WECHAT_APP_ID")
    }

    override fun onPaySuccess() {
        myToast("充值成功")
        // RESULT_OK tells the caller that the balance has changed.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onPayCancel() {
        myToast("充值失败")
    }

    override fun onResume() {
        super.onResume()
        if (isGotoWx) {
            isGotoWx = false
            HttpManager.queryUserInfo()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any?>(this) {
                    override fun onSuccess(msg: String?, data: Any?) {
                        data as UserInfo?
                        if (data != null) {
                            // Success needs exact equality. For example, with balance 20.0 and
                            // money 50.0, the new balance must be 70.0; any other value shows the
                            // failure toast.
                            if (data.balance == balance + money) {
                                onPaySuccess()
                            } else {
                                myToast("充值失败")
                            }
                        }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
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

                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }

    // Results here are read from the pay_result string extra. "cancel", "fail" and "success" map
    // to the callbacks or to a failure toast, and other values are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val extras = data.extras
            val result = extras?.getString("pay_result")
            when (result) {
                "cancel" -> onPayCancel()
                "fail" -> myToast("充值失败")
                "success" -> onPaySuccess()
            }
        }
    }
}
