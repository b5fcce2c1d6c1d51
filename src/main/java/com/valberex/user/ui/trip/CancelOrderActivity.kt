/*
 * Handles cancelling a trip order. The user picks a reason from a radio group, and the last option
 * also needs free text. On submit, a first request fetches the cancellation fee, and a TipDialog
 * shows it. Only if the user confirms there does a second request cancel the order and return the
 * fee to the caller. When the screen opens, a separate request fetches a rules page and adds a
 * title-bar button that opens it. All three requests handle error code 600 the same way: they
 * clear the stored session keys and send the user to login.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.H5Activity
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_cancel_order.*
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

/**
 * 取消订单
 */
class CancelOrderActivity : TransparentStatusBarActivity() {

    /**
     * The order id and type default to 0 when the intent lacks them, and both go unchanged to
     * cancelMoney and cancelOrder.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * An empty value means no option has been chosen yet, and the action button refuses to submit
     * while it stays empty.
     */
    private var reason = ""

    override fun setContentView() = R.layout.activity_cancel_order

    override fun initClick() {

        rg.setOnCheckedChangeListener { group, checkedId ->
            val rb = find<RadioButton>(checkedId)
            // The reason is the label text of the checked button, so the text shown in the layout
            // is what the server receives.
            reason = rb.text.toString()
            // For rb_8 the label is replaced by a fixed string, and the user's detail goes
            // separately as the et_content text in cancel.
            if (checkedId == R.id.rb_8) {
                reason = "其他"
            }
        }

        tv_action.setOnClickListener {
            if (reason.isEmpty()) {
                myToast("请选择取消原因")
                return@setOnClickListener
            }
            // The description is required only for rb_8, while other options still send whatever
            // et_content holds, even an empty string.
            if (rg.checkedRadioButtonId == R.id.rb_8) {
                val text = et_content.text.toString()
                if (text.isEmpty()) {
                    myToast("请输入详细描述")
                    return@setOnClickListener
                }
            }
            submit()
        }
    }

    override fun initView() {
        setTitle("取消订单")

        getRule()
    }


    /**
     * 取消申请
     */
    private fun submit() {
        // The progress dialog opened here is closed in both the success and error callbacks.
        showDialog()
        HttpManager.cancelMoney(id, type)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        // A missing amount counts as 0.0, which picks the plain confirmation text,
                        // while an amount such as 5.0 builds a message quoting that fee.
                        val money = data?.optDouble("amount")?:0.0
                        val s = if (money == 0.0) {
                            "您确定要取消该订单吗？"
                        } else {
                            "司机接单以后取消订单\n将收取您${money}元服务费"
                        }
                        TipDialog().apply {
                            arguments = bundleOf("msg" to s, "ok" to "确定取消", "cancel" to "不取消")
                            callback = object : TipDialog.OnClickCallback {
                                override fun onOk() {
                                    // The cancel request is sent only from the OK button, and the
                                    // fee passes through so it can be returned in the result
                                    // intent.
                                    cancel(money)
                                }

                                override fun onCancel() {

                                }
                            }
                        }.show(supportFragmentManager, "money")
                        dismissDialog()
                    }

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        // Code 600 replaces the server message with a session-expired notice,
                        // removes token, userId and noPhone from preferences, and then opens
                        // login.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }

    private fun getRule() {
        HttpManager.getH5(7)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        // The rules button is added only when data is non-null, and its page URL
                        // comes from the content field.
                        data?.let { json ->
                            titleBar.addRightButton("取消订单说明", 0, View.OnClickListener {
                                startActivity<H5Activity>("title" to "取消订单说明", "url" to json.optString("content"))
                            })
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }

    internal fun cancel(money:Double) {
        // The description is read when the user confirms, not when submit was pressed.
        val s = et_content.text.toString()
        HttpManager.cancelOrder(id, type, reason, s)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        // The launching intent is reused as the result, with the fee added under
                        // the money key for the caller to read.
                        setResult(Activity.RESULT_OK, intent.putExtra("money",money))
                        finish()
                        dismissDialog()
                    }

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }
}
