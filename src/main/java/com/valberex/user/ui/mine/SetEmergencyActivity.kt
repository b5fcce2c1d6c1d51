/*
 * Creates or edits the user's emergency contact. initView reads any existing name and phone from
 * the Intent and prefills the inputs. The action button validates the input, disables itself and
 * sends both values through HttpManager.setEmergency. On success the activity finishes with
 * RESULT_OK: it opens EditEmergencyActivity when no contact existed, and returns the new values in
 * the result Intent when editing. The name field keeps the original Intent value rather than the
 * typed text, and that is how the two cases are told apart.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity
import org.jetbrains.anko.startActivity

class SetEmergencyActivity : TransparentStatusBarActivity() {

    override fun setContentView() = R.layout.activity_set_emergency

    /**
     * This is the caller's own number. It is used to reject the user as their own contact and is
     * passed on to EditEmergencyActivity.
     */
    private val myPhone by lazy { intent.getStringExtra("myPhone") }

    override fun initClick() {
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_name).text.toString()
            // Checks run in order: name, then phone format, then not-own-number. The first failure
            // shows a toast and returns before any request is sent.
            if (name.isEmpty()) {
                myToast("请输入姓名")
                return@setOnClickListener
            }

            val phone = findViewById<EditText>(R.id.et_phone).text.toString()
            if (!phone.isValidPhone()) {
                myToast("请输入正确的电话号码")
                return@setOnClickListener
            }

            if (phone == myPhone) {
                myToast("请勿设置本人手机号为紧急联系人")
                return@setOnClickListener
            }
            // The button is disabled before the request, so further taps do nothing while it is
            // pending. Only the non-600 error path re-enables it.
            findViewById<TextView>(R.id.tv_action).isEnabled = false

            HttpManager.setEmergency(name, phone)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<Any>(this) {
                        override fun isShowToast() = true
                        override fun onSuccess(msg: String?, data: Any?) {
                            
                            val d = data as JsonObject?


                            myToast("设置成功")

                            // The field is qualified because a local val name shadows it. The
                            // field holds the value prefilled in initView, so empty means
                            // first-time setup. For example, opening with name "" leads to
                            // EditEmergencyActivity, while opening with an existing name returns
                            // the typed values to the caller.
                            if (this@SetEmergencyActivity.name.isEmpty()) {
                                // 未设置过
                                startActivity<EditEmergencyActivity>("name" to name, "phone" to phone, "myPhone" to myPhone)
                                setResult(Activity.RESULT_OK)
                            } else {
                                // 编辑
                                setResult(Activity.RESULT_OK, intent.putExtra("name", name).putExtra("phone", phone))
                            }

                            // Both branches finish this screen, so after first-time setup
                            // EditEmergencyActivity takes its place.
                            finish()
                            dismissDialog()
                        }

                        override fun onError(code: Int, msg: String) {
                            // Code 600 clears the stored session keys and opens login. The button
                            // stays disabled on this path.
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
                                // 出错后恢复按钮可点击
                                findViewById<TextView>(R.id.tv_action).isEnabled = true
                            }

                            dismissDialog()
                        }
                    })

        }
    }

    /**
     * This is set from the Intent in initView and compared in onSuccess. The phone field is
     * assigned but only used for prefilling.
     */
    private lateinit var name: String
    private lateinit var phone: String


    override fun initView() {
        title = "紧急联系人"

        name = intent.getStringExtra("name")
        phone = intent.getStringExtra("phone")
        // The inputs are prefilled only when both values are non-empty. If only one is present,
        // both inputs stay blank.
        if (name.isNotEmpty() && phone.isNotEmpty()) {
            findViewById<EditText>(R.id.et_name).setText(name)
            findViewById<EditText>(R.id.et_phone).setText(phone)
        }

    }
}
