/*
 * Fills the arguments of PayCrossActivity's pay dialog from the balance query. On success the
 * bundle holds balance, discount, red-packet and coupon values read from the JSON, along with the
 * order amount, id and a type of 3. On an ordinary error a smaller bundle with only amount, id and
 * type is set, so the dialog still gets its core values. Code 600 instead clears the stored login
 * keys and opens login, and leaves the arguments alone.
 */
package com.valberex.user.ui.crosscity

import androidx.core.os.bundleOf

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject

/**
 * @see PayCrossActivity.queryBalance
 */
class PayCrossActivityQueryBalanceInlinedRequestClosure(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val payActivity: PayCrossActivity,
        payActivity1: PayCrossActivity
) : ResultDataSubscriber<JsonObject>(helper) {
    override fun isShowToast(): Boolean = showToast
    override fun onSuccess(msg: String?, data: JsonObject?) {
        // Null data leaves the arguments as they were. Note the swap: JSON discountAmount goes
        // into key discount, and JSON discount into activeDiscount.
        data?.apply {
            //更新余额
            payActivity.mPayDialog.arguments = bundleOf(
                    "balance" to optDouble("balance"),
                    "discount" to optDouble("discountAmount"),
                    "activeDiscount" to optDouble("discount"),
                    "redPacket" to optDouble("redPacket"),
                    "coupon" to optString("objectId"),
                    "discountType" to optInt("type"),
                    "money" to payActivity.order!!.orderMoney,
                    "id" to payActivity.id,
                    "type" to 3
            )
        }
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .remove("noPhone")
                    .apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            // Besides the base class's handling, a separate balance-failure toast is shown.
            payActivity.myToast("余额获取失败")
            payActivity.mPayDialog.arguments = bundleOf(
                    "money" to payActivity.order!!.orderMoney,
                    "id" to payActivity.id,
                    "type" to 3
            )
        }
        activity.dismissDialog()
    }
}
