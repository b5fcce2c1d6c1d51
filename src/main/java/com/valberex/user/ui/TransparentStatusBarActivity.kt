/*
 * Base activity for screens with a transparent title bar over an immersive dark-text status bar.
 * It also carries a one-key phone login flow built on the Umeng verify SDK. onCreate inflates the
 * subclass layout, styles the bar, then calls initView and initClick in that order. checkLogin and
 * checkPhone read flags stored in SPUtils and redirect to the login or phone-binding screen. In
 * the login flow, sdkInit builds the token listener and configures the auth page, and
 * getLoginToken asks for a token. The listener passes a token to getResultWithToken, which sends
 * it to the server and stores the returned session; all of these share mPhoneNumberAuthHelper.
 */
package com.valberex.user.ui

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.view.TitleBar
import com.github.zackratos.ultimatebar.UltimateBar
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.login.BindPhoneActivity
import com.valberex.user.ui.login.LoginActivity
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet
import com.umeng.umverify.view.UMAbstractPnsViewDelegate
import com.umeng.umverify.view.UMAuthRegisterXmlConfig
import com.umeng.umverify.view.UMAuthUIConfig
import org.jetbrains.anko.setBackgroundColorResource
import org.jetbrains.anko.startActivity

abstract class TransparentStatusBarActivity : TitleActivity() {

    /**
     * Subclass hooks run last, so initView and initClick see the inflated layout and the styled
     * title bar; initView always runs before initClick.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument is the subclass's abstract layout-id hook, not the framework overload that
        // takes an Int.
        setContentView(setContentView())
        titleBar.setTitleColor(R.color.textColor)
        titleBar.setBackgroundColorResource(R.color.transparent)
        titleBar.leftView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.back, 0, 0, 0)
        UltimateBar.with(this).statusDark(true).create().immersionBar()
        initView()
        initClick()
    }

    /**
     * A stored userId of -1 counts as logged out: with the default isLogin true this opens
     * LoginActivity and returns false, while checkLogin(false) just returns false.
     */
    fun checkLogin(isLogin: Boolean = true): Boolean {
        if (SPUtils.instance().getInt("userId") == -1) {
            if (isLogin) gotoLogin()
            return false
        }
        return true
    }

    /**
     * When the stored noPhone flag is true, this opens BindPhoneActivity and returns false so the
     * caller can stop.
     */
    fun checkPhone(): Boolean {
        if (SPUtils.instance().getBoolean("noPhone")) {
            startActivity<BindPhoneActivity>()
            return false
        }
        return true
    }

    abstract fun initClick()

    abstract fun initView()

    abstract fun setContentView(): Int


    /**
     * Shared by the listener, getLoginToken and getResultWithToken; the last two dereference it
     * with !!, so it must be assigned before they run.
     */
    private var mPhoneNumberAuthHelper: UMVerifyHelper? = null
    private var mTokenResultListener: UMTokenResultListener? = null

    private fun sdkInit() {
        mTokenResultListener = object : UMTokenResultListener {
            override fun onTokenSuccess(s: String) {
                dismissDialog()
                try {
                    var umTokenRet = UMTokenRet.fromJson(s)
                    // Two separate checks: code 600001 is only logged, while 600000 forwards the
                    // token; a parse exception is printed and nothing else happens.
                    if ("600001" == umTokenRet.code) {
                        Log.e("OKLog", "唤起授权页成功：$s")
                    }
                    if ("600000" == umTokenRet.code) {
                        Log.e("OKLog", "获取token成功：${umTokenRet.code}")
                        getResultWithToken(umTokenRet.token)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTokenFailed(s: String) {
                Log.e("OKLog", "获取token失败：$s")
                dismissDialog()
                // The auth page is closed before parsing, so it closes even when the JSON cannot
                // be read.
                mPhoneNumberAuthHelper?.apply {
                    quitLoginPage()
                }
                try {
                    val umTokenRet = UMTokenRet.fromJson(s)
                    // Code 700000 shows a cancel toast; any other code, including a null parse
                    // result, falls back to LoginActivity.
                    if ("700000" == umTokenRet?.code) {
                        myToast("取消登录")
                    } else {
                        startActivity<LoginActivity>()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The listener must be built first, because it is passed here with !!.
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(this, mTokenResultListener!!)
        mPhoneNumberAuthHelper?.run {
            // Earlier layout and view configs are cleared before new ones are added, so repeated
            // calls don't stack them.
            removeAuthRegisterXmlConfig()
            removeAuthRegisterViewConfig()
            setAuthSDKInfo("YOUR_UMVERIFY_SDK_SECRET")
            //添加自定义布局代码
            this.addAuthRegisterXmlConfig(
                object : UMAuthRegisterXmlConfig.Builder() {}.run {
                    // The custom layout's title-bar back click shows the cancel toast and closes
                    // the auth page.
                    setLayout(R.layout.activity_one_key_login, object : UMAbstractPnsViewDelegate() {
                        override fun onViewCreated(view: View) {
                            view.findViewById<TitleBar>(R.id.titleBar).also {
                                it.titleView.text = "登录"

                                it.leftClick {
                                    myToast("取消登录")
                                    mPhoneNumberAuthHelper?.quitLoginPage()
                                }
                            }
                        }
                    })
                    build()
                })
            this.setAuthUIConfig(
                UMAuthUIConfig.Builder()
                    .setNavHidden(true)
                    .setLogoHidden(true)
                    .setPrivacyState(false)
                    .setLightColor(true)
                    .setStatusBarColor(Color.TRANSPARENT)
                    .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    .setWebNavTextSize(20)
                    .setNumberSize(20)
                    .setNumberColor(Color.BLACK)
                    .setAuthPageActIn("in_activity", "out_activity")
                    .setAuthPageActOut("in_activity", "out_activity")
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setPageBackgroundPath("page_background_color")
                    .setLogoImgPath("mytel_app_launcher")
                    .setLogBtnBackgroundPath("bg_dark_4dp")
                    .create()
            )
        }
    }

    private fun oneKeyLogin() {
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(applicationContext, mTokenResultListener)
        getLoginToken(5000)
    }

    fun getResultWithToken(token: String?) {
        // A null token becomes an empty string, so the request is still sent.
        HttpManager.oneClickLogin(token ?: "")
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    // The default toast is off, because each branch below shows its own message.
                    override fun isShowToast(): Boolean {
                        return false
                    }

                    override fun onError(code: Int, msg: String) {
                        // Code 600 clears the stored token, userId and noPhone keys and opens
                        // LoginActivity. Other codes hide the auth page's loading state and
                        // suggest another login method. Both branches dismiss the dialog.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                            mPhoneNumberAuthHelper!!.hideLoginLoading()
                            myToast("登录失败，请选择其他登录方式")
                        }
                        dismissDialog()
                    }

                    override fun onSuccess(msg: String?, data: JsonObject?) {

                        // With null data, nothing is stored and the auth page stays open.
                        // Otherwise userId is taken from the response's id field.
                        data?.let { j ->
                            SPUtils.instance().put("appid", j.optString("appid")).put("token", j.optString("token")).put("userId", j.optInt("id")).apply()
                            mPhoneNumberAuthHelper!!.quitLoginPage()
                            (this@TransparentStatusBarActivity as? MainActivity)?.refreshInfo()
                        }
                        dismissDialog()


                    }
                })
    }

    fun getLoginToken(time_out: Int) {
        mPhoneNumberAuthHelper!!.getLoginToken(this, time_out)
        // The dialog shown here is dismissed by the listener callbacks or by getResultWithToken.
        showDialog("正在唤起授权页")
    }

    /**
     * Used both by checkLogin and by the code 600 branch of getResultWithToken.
     */
    override fun gotoLogin() {
        startActivity<LoginActivity>()
    }
}
