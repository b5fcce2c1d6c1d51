/*
 * Runs the login screen, which offers SMS-code or password login, WeChat login, and links to the
 * user agreement and privacy policy. The tab bar switches which input fields are visible, and
 * tv_code requests an SMS code and starts the countdown timer. Logging in with tv_action is
 * handled by LoginActivityInitClickClosure4. initClick applies the UMShareAPI config before any
 * WeChat tap, and that login passes this activity as the UMAuthListener, so the WeChat result
 * comes back through onComplete, onCancel or onError. The login request in onComplete, the SMS
 * request and both H5 requests treat error code 600 the same way: they clear the stored session
 * and call gotoLogin.
 */
package com.valberex.user.ui.login

import android.app.Activity
import android.util.Log
import android.content.Intent

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optString

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.JsonObject
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.H5Activity
import com.valberex.user.ui.TransparentStatusBarActivity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : TransparentStatusBarActivity(), UMAuthListener {
    override fun setContentView(): Int = R.layout.activity_login

    internal var ip: String? = null

    /**
     * Created lazily on first access. That is either a successful code send or the cancel call in
     * onDestroy.
     */
    private val timer by lazy(LoginActivityTimerClosure2(this))

    override fun initClick() {
        tab_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Index 0 is the code tab and index 1 the password tab, which matches the entry
                // order given in initView; tv_pwd's checked state follows the chosen mode.
                if (position == 0) {
                    tv_pwd.isChecked = true
                    tv_pwd.text = "验证码"
                    et_code.visible()
                    tv_code.visible()
                    et_pwd.gone()
                    tv_forget.gone()
                } else {
                    tv_pwd.isChecked = false
                    tv_pwd.text = "密码"
                    et_pwd.visible()
                    et_code.gone()
                    tv_code.gone()
                    tv_forget.visible()
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
        tv_code.setOnClickListener {
            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                myToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            // Disabled before the request so repeated taps cannot send duplicate SMS requests;
            // only a non-600 error re-enables it here.
            tv_code.isEnabled = false
            HttpManager.sendSms(phone, 2).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    timer.start()
                    myToast("发送成功")
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // A 600 response removes token, userId and noPhone from SPUtils before
                    // gotoLogin, so no stale session survives.
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance()
                            .remove("token")
                            .remove("userId")
                            .remove("noPhone").apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                        tv_code.isEnabled = true
                    }
                    dismissDialog()
                }
            })
        }
        tv_forget.setOnClickListener {
            startActivity<ForgetActivity>()
        }
        // The login request and its result are handled by separate closure classes that take this
        // activity.
        tv_action.setOnClickListener(LoginActivityInitClickClosure4(this))


        // Set before any WeChat tap, so every getPlatformInfo call made from tv_wx uses this
        // config.
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        tv_wx.setOnClickListener {
            // WeChat login is blocked until the agreement checkbox is ticked.
            if (!cb_rule.isChecked) {
                myToast("请阅读并同意《示例应用用户协议》和《隐私政策》")
                return@setOnClickListener
            }
            // Passing this as the listener routes the authorization result into onStart,
            // onComplete, onCancel and onError below.
            UMShareAPI.get(this)
                .getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this)
        }
    }

    override fun initView() {
        setTitle("")
        // Entry order defines the tab indices that onTabSelect checks.
        tab_type.setTabData(arrayListOf<CustomTabEntity>(
            LoginActivityInitViewClosure(),
            LoginActivityInitViewClosure2()
        ))
        getRule()
    }

    /**
     * Requests H5 type 2 for the service agreement and type 1 for the privacy policy. The tv_rule
     * and tv_privacy click listeners are attached only after their request succeeds with data, so
     * no listener is set here before that.
     */
    private fun getRule() {
        HttpManager.getH5(2).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {
            override fun onSuccess(msg: String?, data: JsonObject?) {
                data?.let { json ->
                    tv_rule.setOnClickListener {
                        // The page URL is the "content" field of the returned JSON.
                        this@LoginActivity.startActivity<H5Activity>(
                            "title" to "用户服务协议",
                            "url" to json.optString("content")
                        )
                    }
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                if (code == 600) {
                    super.onError(code, "您的身份已过期，请重新登录")
                    SPUtils.instance()
                        .remove("token")
                        .remove("userId")
                        .remove("noPhone").apply()
                    gotoLogin()
                } else {
                    super.onError(code, msg)
                }
                dismissDialog()
            }
        })
        HttpManager.getH5(1).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {
            override fun onSuccess(msg: String?, data: JsonObject?) {
                data?.let { json ->
                    tv_privacy.setOnClickListener {
                        this@LoginActivity.startActivity<H5Activity>(
                            "title" to "隐私政策",
                            "url" to json.optString("content")
                        )
                    }
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                if (code == 600) {
                    super.onError(code, "您的身份已过期，请重新登录")
                    SPUtils.instance()
                        .remove("token")
                        .remove("userId")
                        .remove("noPhone").apply()
                    gotoLogin()
                } else {
                    super.onError(code, msg)
                }
                dismissDialog()
            }
        })


    }

    override fun onStart(p0: SHARE_MEDIA?) {
        Log.e("mmp", "开始了")
    }

    override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
        // The dialog is opened here and dismissed by the result closure once wxLogin finishes.
        showDialog()
        // Every field is read from the UMeng result map and may be null. Gender "男" maps to 1; any
        // other value, including a missing one, maps to 2.
        HttpManager.wxLogin(
            p2?.get("openid"),
            OkApplication.chooseCityCode,
            p2?.get("unionid"),
            p2?.get("iconurl"),
            p2?.get("name"),
            if (p2?.get("gender") == "男") 1 else 2
        ).defaultScheduler().subscribe(LoginActivityOnCompleteInlinedRequestClosure(this, true, this, this))
    }

    override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
        Log.e("mmp", "取消了")
    }

    /**
     * A null throwable makes the string template print "null" as the reason.
     */
    override fun onError(p0: SHARE_MEDIA?, p1: Int, t: Throwable?) {
        Log.e("mmp", "失败了")
        myToast("登录失败 原因：${t?.message}")
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so the countdown stops once the activity is gone.
        timer.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK result finishes this screen, whatever the requestCode.
        if (resultCode == Activity.RESULT_OK) finish()
    }
}
