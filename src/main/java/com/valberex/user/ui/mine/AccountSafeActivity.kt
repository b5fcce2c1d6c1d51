/*
 * Shows the user's masked phone number and opens the change-phone, password-update and unregister
 * screens, passing each the phone number it received under the "phone" extra. The change-phone and
 * unregister screens are started for a result with request code 1, and an OK result from either is
 * forwarded to this screen's caller before it closes itself.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import cn.sinata.xldutils.utils.hidePhone

import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountSafeActivity : TransparentStatusBarActivity() {

    private lateinit var phone: String

    override fun initClick() {
        findViewById<LinearLayout>(R.id.ll_change_phone).setOnClickListener {
            startActivityForResult<ChangePhoneActivity>(1, "phone" to phone)
        }
        findViewById<TextView>(R.id.tv_pwd).setOnClickListener {
            startActivity<VerifyPhoneForUpdatePwdActivity>("phone" to phone)
        }
        findViewById<TextView>(R.id.tv_unregister).onClick {
            startActivityForResult<UnregisterActivity>(1, "phone" to phone)
        }
    }

    override fun initView() {
        title = "设置"
        // The phone is read from the launching intent here, so initView must run before any click
        // handler, since each handler reads the lateinit field.
        phone = intent.getStringExtra("phone")
        findViewById<TextView>(R.id.tv_phone).hint = phone.hidePhone()
    }

    override fun setContentView() = R.layout.activity_account_safe

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK passes the returned data up to the caller and
        // finishes, so the screen below also learns the phone changed or the account was
        // unregistered.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            setResult(resultCode, data)
            finish()
        }
    }

}
