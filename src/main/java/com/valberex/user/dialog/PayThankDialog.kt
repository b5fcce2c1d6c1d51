/*
 * A bottom-anchored dialog that lets the user pick a tip amount and a payment method, then passes
 * both to a caller-supplied Callback. When the view is created it requests the user's info to show
 * the balance. It also wires the preset-amount radio group, a free-entry amount field and the
 * payment radio group into the shared fields money and payWay. Presets and typed amounts exclude
 * each other: picking a preset clears the field through clearEt, and typing clears the preset
 * selection.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.fragment.app.DialogFragment

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.UserInfo

import kotlinx.android.synthetic.main.dialog_pay_thank.*

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class PayThankDialog : DialogFragment() {
    /**
     * Stays 0.0 until the user-info request succeeds, so balance payment fails the check on the
     * action button before then.
     */
    var balance = 0.0
    /**
     * The JvmName avoids a JVM signature clash with setCallback below, since nullability does not
     * change the erased setter signature.
     */
    @set:JvmName("assignCallback") var callback: Callback? = null
    /**
     * 0.0 means no amount chosen, which the action button rejects.
     */
    private var money = 2.0
    // 1 WeChat, 2 Alipay, 3 balance, 4 cloud pay
    private var payWay = 3
    /**
     * One-shot flag: false makes the text watcher skip its next change, after which the watcher
     * sets it back to true.
     */
    var etWatcher = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pay_thank, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Full width, content height, pinned to the bottom, and not cancelled by outside taps.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must be a BaseActivity, otherwise this cast throws.
        val activity = requireActivity() as BaseActivity
        HttpManager.queryUserInfo()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<UserInfo>(activity) {
                    override fun isShowToast(): Boolean {
                        return false
                    }

                    override fun onSuccess(msg: String?, data: UserInfo?) {
                        if (data != null) {
                            balance = data.balance
                            // The response can arrive after the view is gone, so the label is
                            // updated only while it exists, but balance is still stored.
                            if (this@PayThankDialog.view != null) {
                                rb_balance.text = String.format("余额（余额：%.2f元）", balance)
                            }
                        }
                        activity.dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // Code 600 is treated as an expired session: stored token, userId and
                        // noPhone are removed before going to login.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            activity.gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                        activity.dismissDialog()
                    }
                })
        tv_action.setOnClickListener {
            // Checked in order, e.g. money 5.0, payWay 3 and balance 3.0 gives the low-balance
            // toast, while payWay 1 calls onOk(1, 5.0).
            if (money == 0.0) {
                myToast("请选择打赏金额")
            } else if (payWay == 3 && balance < money) {
                myToast("余额不足，请选择其他支付方式")
            } else {
                callback?.onOk(payWay, money)
                dismissAllowingStateLoss()
            }
        }
        iv_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        rg_thank_money.setOnCheckedChangeListener { group, id ->
            if (id == R.id.rb_2 && group.findViewById<RadioButton>(group.checkedRadioButtonId).isChecked) {
                money = 2.0
                clearEt()
                return@setOnCheckedChangeListener
            }
            if (id == R.id.rb_5 && group.findViewById<RadioButton>(group.checkedRadioButtonId).isChecked) {
                money = 5.0
                clearEt()
                return@setOnCheckedChangeListener
            }
            if (id == R.id.rb_10 && group.findViewById<RadioButton>(group.checkedRadioButtonId).isChecked) {
                money = 10.0
                clearEt()
            }
        }
        // Empty or unparsable text sets money to 0.0. Typing "7.5" sets money to 7.5, clears the
        // preset and shows 7.50 on the button.
        et_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (etWatcher) {
                    if (s == null || s.isEmpty()) {
                        money = 0.0
                        tv_action.text = "立即支付"
                    } else {
                        rg_thank_money.clearCheck()
                        try {
                            money = s.toString().toDouble()
                            tv_action.text = String.format("立即支付%.2f元", money)
                        } catch (e: Exception) {
                            money = 0.0
                            tv_action.text = "立即支付"
                        }
                    }
                }
                etWatcher = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Any other id, including -1 after a clear, falls back to balance payment (3).
        rg_pay.setOnCheckedChangeListener { _, id ->
            payWay = when {
                id == R.id.rb_ali -> {
                    2
                }
                id == R.id.rb_cloud -> {
                    4
                }
                id == R.id.rb_wx -> {
                    1
                }
                else -> {
                    3
                }
            }
        }
    }

    private fun clearEt() {
        // Set before setText, because the resulting text change would otherwise reset money to 0.0
        // and overwrite the preset just chosen.
        etWatcher = false
        et_money.setText("")
        tv_action.text = String.format("立即支付%.2f元", money)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onOk(way: Int, money: Double)
    }
}
