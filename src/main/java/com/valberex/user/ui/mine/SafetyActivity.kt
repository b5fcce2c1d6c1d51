/*
 * Shows the security screen, seeded from intent extras: the real-name verification label and
 * entries to the emergency contact, real-name and bank card screens. The contact and real-name
 * screens are opened for a result with request codes 2 and 1. When either returns RESULT_OK,
 * onActivityResult re-fetches the user info and updates either the verification state and its
 * label or the emergency contact fields. The fields state, emergency and emergencyPhone are shared
 * between initView, the click handlers and that callback, so a refreshed value steers the next
 * click.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.UserInfo
import com.valberex.user.ui.TransparentStatusBarActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 安全中心
 */
class SafetyActivity : TransparentStatusBarActivity() {

    private val myPhone by lazy { intent.getStringExtra("myPhone") }
    /**
     * Verification state: 1, 2 and 3 each get their own label, and any other value, including the
     * default 0, shows the unverified label.
     */
    var state = 0
    var emergency = ""
    var emergencyPhone = ""
    override fun setContentView() = R.layout.activity_safe

    override fun initClick() {
        findViewById<TextView>(R.id.tv_contact).setOnClickListener {
            // An empty contact name opens SetEmergencyActivity and any other name opens
            // EditEmergencyActivity. Both get the current name, phone and myPhone.
            if (emergency.isEmpty()) {
                startActivityForResult<SetEmergencyActivity>(2,
                        "name" to emergency, "phone" to emergencyPhone, "myPhone" to myPhone)
            } else {
                startActivityForResult<EditEmergencyActivity>(2,
                        "name" to emergency, "phone" to emergencyPhone, "myPhone" to myPhone)
            }
        }
        findViewById<TextView>(R.id.tv_real_name).setOnClickListener {
            // Only states 0 and 3 open RealNameActivity; a click in state 1 or 2 does nothing.
            if (state == 0 || state == 3) {
                startActivityForResult<RealNameActivity>(1, "state" to state)
            }
        }
        findViewById<TextView>(R.id.tv_bank).setOnClickListener {
            startActivity<BankListActivity>()
        }
    }

    override fun initView() {
        setTitle("安全")
        state = intent.getIntExtra("state", 0)
        emergency = intent.getStringExtra("emergency")
        emergencyPhone = intent.getStringExtra("phone")
        when (state) {
            1 -> findViewById<TextView>(R.id.tv_state).text = "审核中"
            2 -> findViewById<TextView>(R.id.tv_state).text = "已认证"
            3 -> findViewById<TextView>(R.id.tv_state).text = "认证失败"
            else -> findViewById<TextView>(R.id.tv_state).text = "未认证"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            HttpManager.queryUserInfo()
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<UserInfo>(this) {
                        override fun isShowToast(): Boolean = true

                        override fun onSuccess(msg: String?, data: UserInfo?) {
                            data?.let {
                                // Request code 1 updates state and redraws the label. Any other
                                // code, such as 2 from the contact screens, only updates the
                                // emergency fields, which the next tv_contact click uses to pick
                                // Set or Edit.
                                if (requestCode == 1) {
                                    state = data.verified
                                    when (state) {
                                        1 -> findViewById<TextView>(R.id.tv_state).text = "审核中"
                                        2 -> findViewById<TextView>(R.id.tv_state).text = "已认证"
                                        3 -> findViewById<TextView>(R.id.tv_state).text = "认证失败"
                                        else -> findViewById<TextView>(R.id.tv_state).text = "未认证"
                                    }
                                } else {
                                    emergency = data.emergencyContact
                                    emergencyPhone = data.emergencyContactNumber
                                }
                            }
                            dismissDialog()
                        }

                        override fun onError(code: Int, msg: String) {
                            // Code 600 shows the re-login message, removes token, userId and
                            // noPhone from SPUtils and calls gotoLogin.
                            if (code == 600) {
                                super.onError(code, "您的身份已过期，请重新登录")
                                SPUtils.instance().remove("token")
                                        .remove("userId").remove("noPhone").apply()
                                gotoLogin()
                            } else
                                super.onError(code, msg)
                            dismissDialog()
                        }

                    })
        }
    }
}
