/*
 * Handles a tap on the login button. It checks the agreement checkbox first, then the phone
 * number, then the selected tab of tab_type. Tab 0 checks the verification code and sends
 * HttpManager.codeLogin with the chosen city code and the activity's ip. The result goes to
 * LoginActivityInitClickSpecialInlinedRequestClosure4x1. Any other tab checks the password and
 * sends pwdLogin with an inline subscriber. Before either request, a non-cancellable loading
 * dialog is shown and tv_action is disabled, so the response handlers must undo both. Each failed
 * check shows a toast and returns without sending anything.
 */
package com.valberex.user.ui.login

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString

import com.flyco.tablayout.CommonTabLayout
import com.google.gson.JsonObject
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager

/**
 * Views are looked up on every click, so the text checked is whatever the fields hold at the time
 * of the tap.
 */
internal class LoginActivityInitClickClosure4(
    internal val activity: LoginActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val cbRules = activity.findViewById<CheckBox>(R.id.cb_rule)
        // The agreement is checked before the phone number, so an unchecked box stops the tap even
        // when the phone number is valid.
        if (!cbRules.isChecked) {
            activity.myToast("请阅读并同意《嘉易行用户协议》和《隐私政策》")
            return
        }
        val etPhone = activity.findViewById<EditText>(R.id.et_phone)
        val phone = etPhone.text.toString()
        if (!phone.isValidPhone()) {
            activity.myToast("请输入正确的手机号码")
            return
        }
        val tlType = activity.findViewById<CommonTabLayout>(R.id.tab_type)
        // Index 0 selects code login. Every other index falls through to password login.
        if (tlType.currentTab == 0) {
            val etCode = activity.findViewById<EditText>(R.id.et_code)
            val code = etCode.text.toString()
            if (code.isEmpty()) {
                activity.myToast("请输入验证码")
                return
            }
            // Only a lower bound is checked. "123" is rejected, while "1234" and "12345" are both
            // sent unchanged.
            if (code.length < 4) {
                activity.myToast("请输入4位验证码")
                return
            }
            activity.showDialog("登录中...", false)
            val tvAction = activity.findViewById<TextView>(R.id.tv_action)
            // Keeps another tap from starting a second request while this one is pending.
            tvAction.isEnabled = false
            HttpManager.codeLogin(phone, code, OkApplication.chooseCityCode, activity.ip)
                .defaultScheduler()
                .subscribe(LoginActivityInitClickSpecialInlinedRequestClosure4x1(activity, true, activity, this, this))
        } else {
            val etPwd = activity.findViewById<EditText>(R.id.et_pwd)
            val pwd = etPwd.text.toString()
            // Only the minimum length is enforced here. A 5-character password is rejected and a
            // 6-character one passes.
            if (pwd.length < 6) {
                activity.myToast("请输入6到18位密码")
                return
            }
            activity.showDialog("登录中...", false)
            val tvAction = activity.findViewById<TextView>(R.id.tv_action)
            tvAction.isEnabled = false
            HttpManager.pwdLogin(phone, pwd)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(activity) {
                    override fun isShowToast() = true
                    override fun onSuccess(msg: String, data: Any?) {
                        // A null payload leaves the stored credentials untouched and the screen
                        // open. Only the dialog is dismissed.
                        val jo = data as JsonObject?
                        if (jo != null) {
                            SPUtils.instance()
                                .put("appid", jo.optString("appid"))
                                .put("token", jo.optString("token"))
                                .put("userId", jo.optInt("id"))
                                .apply()
                            // Unlike LoginActivityOnCompleteInlinedRequestClosure, this success
                            // path does not look at the phone field before finishing.
                            activity.finish()
                        }
                        activity.dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // Code 600 replaces the server message, clears the stored token, userId
                        // and noPhone, and sends the user to gotoLogin.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            activity.gotoLogin()
                        } else {
                            super.onError(code, msg)
                            val tvAction = activity.findViewById<TextView>(R.id.tv_action)
                            // Re-enabling tv_action lets the user retry after an ordinary error.
                            tvAction.isEnabled = true
                            activity.dismissDialog()
                        }
                        activity.dismissDialog()
                    }
                })
        }
    }
}
