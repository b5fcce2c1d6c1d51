/*
 * Writes the order count from a response into tv_order_count. The loading dialog is dismissed on
 * both success and error. A null response leaves the label unchanged. Code 600 clears the stored
 * token, userId and noPhone and opens login instead of running the default error handling.
 */
package com.valberex.user.ui.logistics

import android.widget.TextView
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optInt
import com.google.gson.JsonObject
import com.valberex.user.R

class LogisticsFragmentGetOrderCountInlinedRequestByFClosure(
    private val baseFragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val logisticsFragment: LogisticsFragment
) : ResultDataSubscriber<JsonObject>(helper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        baseFragment.dismissDialog()
        data?.let {
            // The count comes from the "number" field, so a value of 3 shows as 我的订单(3).
            logisticsFragment.view!!.findViewById<TextView>(R.id.tv_order_count).text = String.format("我的订单(%d)", it.optInt("number"))
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        baseFragment.dismissDialog()
        if (code == 600) {
            SPUtils.instance()
                .remove("token").remove("userId").remove("noPhone")
                .apply()
            baseFragment.gotoLogin()
        } else {
            super.onError(code, msg)
        }
    }

}
