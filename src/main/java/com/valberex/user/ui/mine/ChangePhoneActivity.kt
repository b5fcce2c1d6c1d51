/*
 * Shows the user's current phone number, masked with hidePhone and taken from the "phone" extra,
 * and starts ModifyPhoneActivity when the action button is tapped. When that screen returns
 * RESULT_OK, its result intent is passed on to this screen's caller and this screen finishes.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.utils.hidePhone
import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_change_phone.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class ChangePhoneActivity : TransparentStatusBarActivity() {
    /**
     * Set in initView from the intent and later read by the click handler, so initView must run
     * before any tap.
     */
    private lateinit var phone: String

    override fun setContentView() = R.layout.activity_change_phone

    override fun initView() {
        setTitle("修改手机号")
        phone = intent.getStringExtra("phone")

        tv_phone.text = "您当前的手机号为${phone.hidePhone()}"
    }

    override fun initClick() {
        tv_action.onClick {
            // Passes the full, unmasked number under the key "myPhone", with request code 1.
            startActivityForResult<ModifyPhoneActivity>(1, "myPhone" to phone)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result is forwarded; a cancelled result
        // leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }
}
