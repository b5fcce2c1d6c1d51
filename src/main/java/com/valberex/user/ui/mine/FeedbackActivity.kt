/*
 * One screen serves two modes chosen by the integer "type" intent extra. Feedback mode adds a
 * title-bar submit button that posts the text through HttpManager.feedback and closes on success.
 * Service mode shows the bottom action button, which posts through HttpManager.leaveMessage,
 * clears the field and stays open, plus a "记录" button to ServiceRecordActivity. Both send paths
 * read the same text field, disable their button while a request is pending, and treat error code
 * 600 alike by removing the stored session keys and calling gotoLogin. A text watcher shows how
 * many of 200 characters remain.
 */
package com.valberex.user.ui.mine

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.visible
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_feedback.*
import org.jetbrains.anko.startActivity

class FeedbackActivity : TransparentStatusBarActivity() {
    /**
     * Read once, on first use in initView; a missing extra falls back to TYPE_FEEDBACK.
     */
    private val type by lazy {
        intent.getIntExtra("type", TYPE_FEEDBACK)
    }

    override fun setContentView(): Int {
        return R.layout.activity_feedback
    }

    override fun initClick() {
        tv_action.setOnClickListener {
            val content = et_content.text.toString()
            // Only a fully empty string is rejected, so whitespace-only text is still sent.
            if (content.isEmpty())
                myToast("请输入内容")
            else {
                // Disabled to block repeat taps while the request runs; success and non-600 errors
                // re-enable it, while the 600 path leaves it off because the app moves to login.
                tv_action.isEnabled = false
                showDialog()
                HttpManager.leaveMessage(content).defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@FeedbackActivity) {
                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            myToast("留言成功")
                            tv_action.isEnabled = true
                            // Clearing the text fires the watcher below, which resets the counter
                            // to 200 remaining.
                            et_content.setText("")
                            hideInputMethod()
                            dismissDialog()
                        }

                        override fun onError(errorCode: Int, errorMsg: String) {
                            // 600: login has expired, clear the session and go to login
                            if (errorCode == 600) {
                                // The server's message is replaced with a fixed expiry message
                                // before the superclass handles it.
                                super.onError(errorCode, "您的身份已过期，请重新登录")
                                // All three removals are committed together by the single apply().
                                SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                gotoLogin()
                            } else {
                                super.onError(errorCode, errorMsg)
                                tv_action.isEnabled = true
                            }
                            dismissDialog()
                        }
                    })
            }
        }
    }

    override fun initView() {
        val title = when (type) {
            TYPE_FEEDBACK -> {
                titleBar.addRightButton("提交") {
                    val txt = et_content.text.toString()
                    if (txt.isEmpty())
                        myToast("请输入内容")
                    else {
                        showDialog()
                        // Index 0 refers to the submit button, the only right button added in this
                        // branch.
                        titleBar.getRightButton(0)?.isEnabled = false
                        HttpManager.feedback(txt).defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(this@FeedbackActivity) {
                                override fun isShowToast(): Boolean {
                                    return true
                                }

                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    myToast("提交成功")
                                    finish()
                                    dismissDialog()
                                }

                                override fun onError(errorCode: Int, errorMsg: String) {
                                    // 600: login has expired, clear the session and go to login
                                    if (errorCode == 600) {
                                        super.onError(errorCode, "您的身份已过期，请重新登录")
                                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                        gotoLogin()
                                    } else {
                                        super.onError(errorCode, errorMsg)
                                        // Re-enabled only here; on 600 the screen hands off to
                                        // login instead.
                                        titleBar.getRightButton(0)?.isEnabled = true
                                    }
                                    dismissDialog()
                                }
                            })
                    }
                }
                "意见反馈"
            }
            TYPE_SERVICE -> {
                et_content.hint = "请描述您遇到的问题"
                titleBar.addRightButton("记录", onClickListener = View.OnClickListener {
                    startActivity<ServiceRecordActivity>()
                })
                // tv_action is made visible only in this mode, so its initClick handler serves
                // service messages.
                tv_action.visible()
                "在线客服"
            }
            else -> ""
        }
        // An unrecognised type reaches the else branch and gets an empty title with no right
        // button.
        setTitle(title)
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val count = p0?.length ?: 0
                // Remaining is 200 minus the current length with no clamp, e.g. 35 characters
                // gives "还可以输入165字" and 210 would give -10.
                tv_count.text = String.format("还可以输入%d字", 200 - count)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    companion object {
        /**
         * Callers pass one of these as the "type" extra; any other value matches neither branch.
         */
        const val TYPE_FEEDBACK = 1
        const val TYPE_SERVICE = 2
    }
}
