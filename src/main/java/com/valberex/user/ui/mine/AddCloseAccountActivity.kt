/*
 * Shows an agreement screen that must be accepted before the close-account list opens. Tapping the
 * action button opens CloseListActivity and finishes this screen only when the rule checkbox is
 * checked and the intent's hasCard extra is true; otherwise it shows a toast. On start, initView
 * requests H5 content, and once it arrives the rule text is set to open H5Activity with the
 * response's content field as its url.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.H5Activity
import com.valberex.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_add_close.*

import org.jetbrains.anko.startActivity

class AddCloseAccountActivity : TransparentStatusBarActivity() {
    /**
     * Read once from the launching intent and false when the extra is absent, so a caller that
     * omits it always gets the toast branch.
     */
    private val hasCard: Boolean by lazy { intent.getBooleanExtra("hasCard", false) }
    override fun initClick() {

        tv_action.setOnClickListener {
            if (cb_rule.isChecked) {

                if (hasCard) {
                    startActivity<CloseListActivity>()
                    // Finishing here takes this screen off the back stack, so backing out of the
                    // list does not return to the agreement.
                    finish()
                } else {
                    myToast("您暂未购买打车卡")
                }
            } else {
                myToast("请阅读并同意《亲密账户协议》")
            }
        }

    }

    override fun initView() {
        setTitle("绑定关系")
        getRule()
    }

    private fun getRule() {
        HttpManager.getH5(16)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    // When data is null, tv_rule never gets a click listener and tapping it does
                    // nothing.
                    data?.let { json ->


                        tv_rule.setOnClickListener {
                            startActivity<H5Activity>("title" to "亲密账户协议", "url" to json.optString("content"))
                        }
                    }
                    dismissDialog()

                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // Code 600 is handled as an expired login: the base handler gets a fixed
                    // message, then token, userId and noPhone are removed before gotoLogin is
                    // called.
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")

                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    } else super.onError(code, msg)
                    dismissDialog()
                }


            })
    }

    override fun setContentView(): Int = R.layout.activity_add_close
}
