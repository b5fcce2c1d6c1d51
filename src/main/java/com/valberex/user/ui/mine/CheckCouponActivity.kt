/*
 * Shows one user's merchant coupon, passed as a BusinessCoupon parcelable under "data", and lets
 * the merchant write it off. Type 1 coupons show their discount amount, while other types hide the
 * money group and show a type label instead. Any status other than 1 greys out both coupon halves,
 * shows a tag and disables the action button. A tap shows a loading dialog and calls
 * writeOffMerchantCoupon with the coupon's code. Success opens a SuccessDialog, and error code 600
 * clears the stored login and goes to login.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.parserTime
import cn.sinata.xldutils.visible
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.SuccessDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.BusinessCoupon
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_check_coupon.*
import org.jetbrains.anko.backgroundResource

class CheckCouponActivity : TransparentStatusBarActivity() {
    /**
     * Read from the intent on first access, in initView. If the extra is absent, the value is null
     * and initView leaves every view unfilled.
     */
    val data by lazy { intent.getParcelableExtra<BusinessCoupon>("data") }

    override fun setContentView() = R.layout.activity_check_coupon

    override fun initView() {
        data?.let {
            setTitle(it.merchantName)
            if (it.type == 1) {
                // The discount is formatted to two decimals, so 5.0 shows as "5.00".
                tv_money.text = String.format("%.2f", it.discount)
            } else {
                gp_money.invisible()
                tv_type.visible()
            }
            tv_title.text = it.name
            // remaining whole days until the coupon expires
            tv_info.text = String.format("距离到期仅剩%d天", (it.endTime.parserTime() - System.currentTimeMillis()) / 86400000L)
            // fullAmount is the minimum store spend, so 100.0 shows as "满100.00".
            tv_range.text = String.format("店铺购买满%.2f使用", it.fullAmount)
            tv_user_info.text = String.format("状态：%s\n称呼：%s\n电话：%s", it.statusStr, it.userName, it.phone)
            // Disabling tv_action here is the only thing that stops the write-off request for a
            // coupon that cannot be used.
            if (it.status != 1) {
                cl_left.backgroundResource = R.mipmap.bg_coupon_grey
                cl_right.backgroundResource = R.mipmap.bg_coupon_right_grey
                iv_tag.visible()
                tv_action.isEnabled = false
            }
        }
    }

    override fun initClick() {
        tv_action.setOnClickListener {
            showDialog()
            // Refers to the lazy coupon property. Inside onSuccess below, the parameter named data
            // hides it.
            HttpManager.writeOffMerchantCoupon(data.code)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this@CheckCouponActivity) {
                    override fun isShowToast() = true
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        // The dialog is shown on the activity's supportFragmentManager under the
                        // tag "success".
                        SuccessDialog().show(supportFragmentManager, "success")
                        dismissDialog()
                    }
                    override fun onError(code: Int, msg: String) {
                        // Same expired-login handling as the password screen: the session-expired
                        // message is shown, the token, userId and noPhone keys are cleared, and
                        // login opens.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")

                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()

                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
        }
    }
}
