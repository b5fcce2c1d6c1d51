/*
 * Lets the signed-in user close their account. A tap on the action view opens a confirmation
 * TipDialog, and only its OK callback calls unregister. unregister shows the progress dialog and
 * sends the request through defaultScheduler. On success it shows an alert-style TipDialog, and
 * only when that alert is dismissed does the screen set RESULT_OK and finish, so the caller learns
 * of the outcome after the user closes it.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_unregister.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class UnregisterActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_unregister
    }

    override fun initView() {

    }

    override fun initClick() {
        tv_action.onClick {
            TipDialog().run {
                // The keys msg, ok and cancel set the prompt text and the two button labels;
                // onCancel is empty, so cancelling leaves the screen open and sends nothing.
                arguments = bundleOf("msg" to "您确定要注销吗？", "ok" to "注销", "cancel" to "再想想")
                setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        unregister()
                    }

                    override fun onCancel() {
                    }
                })

                show(supportFragmentManager, "unregister")
            }
        }
    }

    private fun unregister() {
        // The progress dialog opened here is closed by dismissDialog in both onSuccess and
        // onError.
        showDialog()
        defaultScheduler(HttpManager.unregister())
            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    TipDialog().run {
                        // The isAlert flag asks TipDialog for a single-button notice rather than
                        // the OK/cancel pair used for confirmation.
                        arguments = bundleOf("msg" to "注销成功！", "isAlert" to true)
                        setDismissCallback(object : TipDialog.OnDismiss{
                            override fun onDismiss() {
                                // Result and finish wait for the alert's dismissal instead of
                                // running as soon as the request succeeds.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        })
                        show(supportFragmentManager, "suc")
                    }
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    when(code) {
                        // Session expired: clear the stored login state and go to login
                        600 -> {
                            // The base handler receives this fixed re-login message in place of
                            // the server's msg.
                            super.onError(code, "您的身份已过期，请重新登录")

                            // Each remove is chained on the returned editor, so the single apply
                            // writes all three removals together.
                            SPUtils.instance().run {
                                remove("token").remove("userId").remove("noPhone").apply()
                            }
                            gotoLogin()
                        }
                        else -> super.onError(code, msg)
                    }
                    dismissDialog()
                }
            })
    }
}
