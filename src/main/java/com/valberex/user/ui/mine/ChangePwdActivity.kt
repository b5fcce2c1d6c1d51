/*
 * Lets the user set a new password, with a checkable toggle that switches the input between masked
 * and plain text. The action button trims the input, rejects anything shorter than six characters
 * and sends the rest through HttpManager.updatePassword on the default scheduler. On success a
 * toast is shown and the screen closes. Error code 600 is handled as an expired login: the stored
 * token, userId and noPhone values are cleared and the user is sent to login. Any other error
 * shows the server message.
 */
package com.valberex.user.ui.mine

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_change_pwd.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChangePwdActivity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_change_pwd

    override fun initView() {
        setTitle("设置密码")
    }

    override fun initClick() {
        tv_hide.setOnClickListener {
            // The checked state is flipped by hand here, so the state after this line picks the
            // mode: unchecked means the text is masked and checked means it is shown.
            tv_hide.isChecked = !tv_hide.isChecked

            when {
                !tv_hide.isChecked -> et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                else -> et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            //保持光标位置
            et_pwd.setSelection(et_pwd.text.length)
        }

        tv_action.onClick {
            // Leading and trailing spaces are not counted, so "  abc12 " has five characters and
            // is rejected.
            val pwd = et_pwd.text.trim().toString()

            if (pwd.length < 6) {
                myToast("密码不能少于六位")
                return@onClick
            }

            HttpManager.updatePassword(pwd)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this@ChangePwdActivity) {
                    override fun isShowToast() = true
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        myToast("密码设置成功")

                        finish()
                        dismissDialog()
                    }
                    override fun onError(code: Int, msg: String) {
                        // Code 600 replaces the server text with a session-expired message before
                        // the base handler shows it.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")

                            // All three removals are saved by a single apply call, so login state
                            // is cleared before gotoLogin runs.
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()

                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                        // Runs on both error branches, so any loading dialog is closed whatever
                        // the code is.
                        dismissDialog()
                    }
                })
        }
    }
}
