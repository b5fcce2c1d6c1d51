/*
 * A screen where the user picks a complaint reason, may type a description, confirms in a dialog
 * and sends the complaint. The radio group listener stores the chosen reason. The action button
 * checks the reason and description, then asks for confirmation before submit makes the network
 * call. On success the activity sets RESULT_OK and finishes when the thank-you alert is dismissed.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity

class ComplainActivity : TransparentStatusBarActivity() {

    /**
     * Falls back to 0 when the intent has no "id" extra. submit sends this value with the
     * complaint.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }
    private val orderId by lazy { intent.getIntExtra("orderId", 0) }

    /**
     * Stays empty until a radio button is checked, and the action button refuses to continue while
     * it is empty.
     */
    var reason: String = ""

    override fun initClick() {
        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { _, i ->
            reason = findViewById<View>(i).let {
                (it as RadioButton).text.toString()
            }
            // The rb_8 option stores a fixed reason string instead of its button label.
            if (i == R.id.rb_8) {
                reason = "其他"
            }
        }

        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            if (reason.isEmpty()){
                myToast("请选择投诉原因")
                return@setOnClickListener
            }
            val rg = findViewById<RadioGroup>(R.id.rg)
            // Only rb_8 requires non-empty text in et_content. For other reasons the description
            // is optional.
            if (rg.checkedRadioButtonId == R.id.rb_8)
            {
                val et = findViewById<EditText>(R.id.et_content)
                if (et.text.toString().isEmpty()){
                    myToast("请输入详细描述")
                    return@setOnClickListener
                }
            }


            val tipDialog = TipDialog()
            tipDialog.arguments = bundleOf(
                "msg" to "是否确认投诉该司机？",
                "ok" to "确认投诉",
                "cancel" to "取消"
            )
            tipDialog.setCallback(object : TipDialog.OnClickCallback {
                override fun onOk() {
                    submit()
                }

                override fun onCancel() {
                }

            })
            tipDialog.show(supportFragmentManager, "complain")
        }
    }

    override fun setContentView(): Int = R.layout.activity_complain

    override fun initView() {
        setTitle("投诉")
    }

    /**
     * Shows a loading dialog, then sends the id, the et_content text and the chosen reason.
     */
    fun submit() {
        showDialog()
        val et = findViewById<EditText>(R.id.et_content)
        HttpManager.complaintService(
            id,
            et.text.toString(),
            reason
        ).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {
            override fun onSuccess(msg: String?, data: JsonObject?) {
                setResult(Activity.RESULT_OK)
                val tipDialog = TipDialog()
                tipDialog.arguments = bundleOf(
                    "msg" to "我们已收到您的投诉，我们会尽快安排处理，感谢您的投诉与建议！",
                    "isAlert" to true,
                    "ok" to "确定"
                )
                tipDialog.setDismissCallback(object : TipDialog.OnDismiss {
                    override fun onDismiss() {
                        finish()
                    }
                })
                tipDialog.show(supportFragmentManager, "tip")
                // The loading dialog is dismissed on both the success path and the error path.
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                // Code 600 means an expired session. The token, userId and noPhone entries are
                // removed from stored preferences before gotoLogin is called.
                if (code == 600) {
                    super.onError(code, "您的身份已过期，请重新登录")
                    SPUtils.instance()
                        .remove("token")
                        .remove("userId")
                        .remove("noPhone")
                        .apply()
                    gotoLogin()
                } else
                    super.onError(code, msg)
                dismissDialog()
            }
        })
    }
}
