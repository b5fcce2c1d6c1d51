/*
 * Shows a wallet screen that takes its balance from an intent extra and displays it to two
 * decimals. It links to the withdraw, recharge, record and red-package screens. Withdraw and
 * recharge open only when OkApplication.isCould is true, each with request code 1 and the current
 * balance. When a launched screen returns RESULT_OK, the user info is queried again and the
 * balance is refreshed.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.myToast
import com.github.zackratos.ultimatebar.UltimateBar
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.UserInfo
import kotlinx.android.synthetic.main.activity_wallet.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColorResource

class WalletActivity : BaseActivity() {
    /**
     * Starts from the "balance" extra (0.0 if absent) and is replaced after a successful refresh,
     * so later launches pass the newest value.
     */
    var balance = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        balance = intent.getDoubleExtra("balance", 0.0)
        UltimateBar.with(this).create().immersionBar()
        titleBar.titleView.text = "钱包"
        titleBar.titleView.textColorResource = R.color.white
        titleBar.leftView.setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.back_white,
            0,
            0,
            0
        )
        titleBar.addRightButton("提现", View.OnClickListener {
            if (OkApplication.isCould)
                // The phone number is forwarded from this activity's own launching intent, so it
                // is null if that extra is missing.
                startActivityForResult<WithdrawActivity>(1, "balance" to balance, "phone" to intent.getStringExtra("phone"))
            else
                myToast("请先设置个人进件")
        })
        titleBar.getRightButton(0)?.textColorResource = R.color.white
        tv_unit.text = SpanBuilder("余额（元）").size(0, 2, 14).build()
        // Two-decimal format, for example 12.5 shows as "12.50".
        tv_money.text = "%.2f".format(balance)

        tv_record.setOnClickListener { startActivity<RecordActivity>() }
        tv_red.setOnClickListener { startActivity<RedPackageActivity>() }
        tv_action.setOnClickListener {
            if (OkApplication.isCould)
                startActivityForResult<RechargeActivity>(1, "balance" to balance)
            else
                myToast("请先设置个人进件")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, so RESULT_OK from either the withdraw or the recharge screen
        // triggers the refresh, while a cancelled return leaves the balance unchanged.
        if (resultCode == Activity.RESULT_OK)
            defaultScheduler(HttpManager.queryUserInfo())
                .subscribe(object : ResultDataSubscriber<Any?>(this) {
                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        // Code 600 swaps in its own message, clears the stored token, userId and
                        // noPhone, then sends the user to login; other codes keep their message.
                        if (code == 600) {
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

                    override fun onSuccess(msg: String?, data: Any?) {
                        (data as UserInfo?)?.run {
                            this@WalletActivity.balance = this.balance
                            tv_money.text = "%.2f".format(this@WalletActivity.balance)
                        }
                        dismissDialog()
                    }

                })
    }
}
