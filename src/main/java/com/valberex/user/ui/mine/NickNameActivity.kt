/*
 * Lets the user edit a nickname and saves it to the server. initView fills the field from the name
 * extra and restricts what can be typed. The title bar's save button sends the trimmed name
 * through updateInfo. On success, the activity returns the new name to the caller as its result
 * and closes.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.utils.DisableEmojiFilter

/**
 *@description: 修改昵称
 *@class: NickNameActivity
 */
class NickNameActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_nickname
    }

    override fun initClick() {
        titleBar.addRightButton("保存", onClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
                // Trimming comes first, so input made only of spaces counts as empty and sends no
                // request.
                if (name.isEmpty()) {
                    Toast.makeText(this@NickNameActivity, "请输入昵称", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only the third argument, the nickname, is given; the other fields are passed as
                // null.
                HttpManager.updateInfo(null, null, name, null)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@NickNameActivity) {
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            Toast.makeText(this@NickNameActivity, "修改成功", Toast.LENGTH_SHORT).show()
                            // The caller reads the saved name from the name extra of the RESULT_OK
                            // intent, which is this activity's own launch intent.
                            setResult(Activity.RESULT_OK, intent.putExtra("name", name))
                            finish()
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onError(code: Int, msg: String) {
                            if (code == 600) {
                                // For code 600 the base handler shows a fixed message in place of
                                // the server's, and then the stored token, userId and noPhone are
                                // cleared before gotoLogin.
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
        })
    }

    override fun initView() {
        setTitle("昵称")
        findViewById<EditText>(R.id.et_name).setText(intent.getStringExtra("name"))
        // Places the cursor after the prefilled text.
        findViewById<EditText>(R.id.et_name).setSelection(intent.getStringExtra("name").length)
        // Set after setText, so the prefilled name is not cut by these filters, while typed input
        // loses emoji and stops at 8 characters.
        findViewById<EditText>(R.id.et_name).filters = arrayOf<InputFilter>(
            DisableEmojiFilter(),
            InputFilter.LengthFilter(8)
        )
    }
}
