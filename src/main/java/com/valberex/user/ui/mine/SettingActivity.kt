/*
 * Runs the settings screen, where each row opens another screen, loads an H5 page address from
 * HttpManager into H5Activity, or asks through a TipDialog before logging out, clearing the cache
 * or opening an update link. The three H5 rows and the version check share one error path: code
 * 600 shows an expired-session message, removes the token, userId and noPhone preferences and
 * calls gotoLogin. initView stores the phone extra that the account row later passes on.
 * onActivityResult turns an OK result into a logout that is reported back to this screen's caller.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.CacheCleanUtil
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.VersionData
import com.valberex.user.ui.H5Activity
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class SettingActivity : TransparentStatusBarActivity(){
    /**
     * Filled from the "phone" intent extra in initView and passed unchanged to
     * AccountSafeActivity; as a lateinit, reading it before initView has stored it throws.
     */
    internal lateinit var phone:String
    override fun initClick() {
        tv_account.setOnClickListener {
            // Request code 1 is never examined on return; only the result code decides what
            // onActivityResult does.
            startActivityForResult<AccountSafeActivity>(1,"phone" to phone)
        }
        tv_guide.setOnClickListener {
            // getH5(3) picks which page address to fetch; the reply's content field becomes the
            // url, and a null data object still launches H5Activity with an empty url.
            HttpManager
                .getH5(3)
                .defaultScheduler()
                .subscribe(object :ResultDataSubscriber<JsonObject>(this){
                    override fun isShowToast(): Boolean = true

                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        startActivity<H5Activity>(
                            "url" to (data?.optString("content") ?: ""),
                            "title" to "用户指南"
                        )
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // Code 600 counts as an expired session: the server message is replaced,
                        // the stored login keys are removed and the user is sent to login; any
                        // other code keeps the server's own message.
                        if (code == 600){
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance()
                                .remove("token")
                                .remove("userId")
                                .remove("noPhone")
                                .apply()
                            gotoLogin()
                        } else super.onError(code, msg)
                        // Called on both branches, so the loading indicator closes whatever the
                        // error code is.
                        dismissDialog()
                    }
                })
        }
        tv_rule.setOnClickListener {
            // Same flow as the guide row, but it fetches page 4 and uses the rules title.
            HttpManager
                .getH5(4)
                .defaultScheduler()
                .subscribe(object :ResultDataSubscriber<JsonObject>(this){
                    override fun isShowToast(): Boolean = true

                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        startActivity<H5Activity>(
                            "url" to (data?.optString("content") ?: ""),
                            "title" to "法律条款与平台规范"
                        )
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        if (code == 600){
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance()
                                .remove("token")
                                .remove("userId")
                                .remove("noPhone")
                                .apply()
                            gotoLogin()
                        } else super.onError(code, msg)
                        dismissDialog()
                    }
                })
        }

        tv_recharge.setOnClickListener(SettingActivityInitClickClosure4(this))

        tv_cancel.setOnClickListener(SettingActivityInitClickClosure5(this))

        tv_price.setOnClickListener(SettingActivityInitClickClosure6(this))
        tv_question.setOnClickListener(SettingActivityInitClickClosure7(this))
        tv_privacy.setOnClickListener(SettingActivityInitClickClosure8(this))
        tv_user_rule.setOnClickListener(SettingActivityInitClickClosure9(this))
        tv_about.setOnClickListener {
            // Same flow as the guide row, but it fetches page 5 and uses the about title.
            HttpManager
                .getH5(5)
                .defaultScheduler()
                .subscribe(object :ResultDataSubscriber<JsonObject>(this){
                    override fun isShowToast(): Boolean = true

                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        startActivity<H5Activity>(
                            "url" to (data?.optString("content") ?: ""),
                            "title" to "关于我们"
                        )
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        if (code == 600){
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance()
                                .remove("token")
                                .remove("userId")
                                .remove("noPhone")
                                .apply()
                            gotoLogin()
                        } else super.onError(code, msg)
                        dismissDialog()
                    }
                })
        }
        tv_action.setOnClickListener {
            val dialog = TipDialog()
            dialog.arguments = bundleOf("msg" to "是否确认退出登录？")
            dialog.setCallback(object :TipDialog.OnClickCallback{
                override fun onOk() {
                    // Removes the same three keys as the code-600 path, then returns RESULT_OK
                    // with no intent, while onActivityResult adds toLogin=true to its result.
                    SPUtils.instance()
                        .remove("token")
                        .remove("userId")
                        .remove("noPhone")
                        .apply()
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onCancel() {

                }
            })
            dialog.show(supportFragmentManager,"out")
        }
        tv_cache.setOnClickListener {
            val dialog = TipDialog()
            dialog.arguments = org.jetbrains.anko.bundleOf("msg" to "是否清除应用缓存?")
            dialog.setCallback(object :TipDialog.OnClickCallback{
                override fun onOk() {
                    CacheCleanUtil.clearAllCache(this@SettingActivity)
                    // The label is set to a fixed zero text and is not recomputed with
                    // getTotalCacheSize.
                    tv_cache_size.text = "0.00K"
                }

                override fun onCancel() {

                }
            })
            dialog.show(supportFragmentManager,"tip")
        }
        tv_update.setOnClickListener{
            // The progress dialog opened here is closed in checkVersion's callbacks, on success
            // and on error.
            showDialog("检测新版本...")
            checkVersion(true)
        }
    }

    override fun initView() {
        title = "设置"
        phone = intent.getStringExtra("phone")
        tv_cache_size.text = CacheCleanUtil.getTotalCacheSize(this)
        // The shown version is a fixed string that matches the padded constant checkVersion
        // compares against.
        tv_current.text = "V1.4.6"
    }

    private fun checkVersion(update:Boolean){
        HttpManager.queryNewData()
            .defaultScheduler()
            .subscribe(object :ResultDataSubscriber<VersionData>(this){
                override fun isShowToast(): Boolean = true

                override fun onSuccess(msg: String?, data: VersionData?) {
                    dismissDialog()
                    // When data is null, the dialog is closed and nothing else is shown.
                    if (data != null){
                        // Each dot-separated part is left-padded to four digits so that string
                        // comparison follows number order. For example, "1.4.10" becomes
                        // "0001.0004.0010", which sorts above "0001.0004.0006" and offers the
                        // update, while "1.4.6" pads to an equal string and shows the up-to-date
                        // toast.
                        if (data.version.split(".").joinToString(".") { it.padStart(4, '0') } > "0001.0004.0006") {
                            val dialog = TipDialog()
                            dialog.arguments = bundleOf("msg" to "有新版本可用，是否立即更新?")
                            dialog.setCallback(object : TipDialog.OnClickCallback {
                                override fun onOk() {
                                    val intent = Intent()
                                    intent.action = "android.intent.action.VIEW"
                                    // Hands the server-provided url to a VIEW intent, so whichever
                                    // app handles that link opens it.
                                    intent.data = Uri.parse(data.url)
                                    startActivity(intent)
                                }

                                override fun onCancel() {

                                }
                            })
                            dialog.show(supportFragmentManager, "update")
                        }else{
                            myToast("当前已经是最新版本了")
                        }
                    }
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    if (code == 600){
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance()
                            .remove("token")
                            .remove("userId")
                            .remove("noPhone")
                            .apply()
                        gotoLogin()
                    } else super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Because requestCode is ignored, any OK result logs out. The same keys are removed as in
        // the other logout paths, and toLogin=true tells this activity's caller to go to login.
        if (resultCode == Activity.RESULT_OK){
            SPUtils.instance()
                .remove("token")
                .remove("userId")
                .remove("noPhone")
                .apply()
            val intent = Intent()
            intent.putExtra("toLogin",true)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    /**
     * Returns the layout for this screen; the synthetic view references used above, such as
     * tv_account and tv_cache_size, come from this layout's ids.
     */
    override fun setContentView(): Int {
        return R.layout.activity_setting
    }
}
