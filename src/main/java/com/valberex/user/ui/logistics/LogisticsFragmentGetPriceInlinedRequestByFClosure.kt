/*
 * Handles a price quote response by switching the logistics screen into an order confirmation
 * state. It shows the order group and hides the center marker, center text, order count and
 * location controls. It disables the start, receiver and type fields and shows the express group
 * for type 4. It hides the tab bar and locks map scrolling. It then stores the quoted price in
 * orderMoney, which the create-order flow later reads as the amount to pay, and shows that price
 * formatted.
 */
package com.valberex.user.ui.logistics

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.visible
import com.google.gson.JsonObject
import com.valberex.user.R

class LogisticsFragmentGetPriceInlinedRequestByFClosure(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val logisticsFragment: LogisticsFragment,
    sourceFragment: LogisticsFragment
) : ResultDataSubscriber<JsonObject>(helper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        fragment.dismissDialog()
        val jo = data
        jo?.let {
            // All of these view lookups use view!!, so the fragment's view must still exist when
            // the response arrives.
            logisticsFragment.view!!.findViewById<Group>(R.id.group_order).visible()
            logisticsFragment.view!!.findViewById<ImageView>(R.id.iv_center_logistics).gone()
            logisticsFragment.view!!.findViewById<TextView>(R.id.tv_center).gone()
            logisticsFragment.view!!.findViewById<TextView>(R.id.tv_order_count).gone()
            logisticsFragment.view!!.findViewById<ImageView>(R.id.iv_count).gone()
            logisticsFragment.view!!.findViewById<ImageView>(R.id.iv_location).gone()
            // Disabling these inputs keeps the quoted route and type from being edited while the
            // price is on screen.
            logisticsFragment.view!!.findViewById<TextView>(R.id.tv_start).isEnabled = false
            logisticsFragment.view!!.findViewById<TextView>(R.id.tv_receiver).isEnabled = false
            logisticsFragment.view!!.findViewById<TextView>(R.id.tv_type).isEnabled = false
            // The express option is shown only for type 4, matching the check in the create-order
            // flow that adds fastMoney.
            if (logisticsFragment.type == 4){
                logisticsFragment.view!!.findViewById<Group>(R.id.group_fast).visible()
            }
            logisticsFragment.mainActivity.updateTitleVisibility(false, true)
            logisticsFragment.mainActivity.updateLogisticsTitle(true)
            logisticsFragment.mainActivity.updateTabVisibility(false)
            // Map scrolling is locked while the quote is displayed.
            logisticsFragment.aMap.uiSettings.isScrollGesturesEnabled = false
            //在这里处理计算得到的金额
            logisticsFragment.orderMoney =
                it.optDouble(if (logisticsFragment.goodsType == 1) "ordinary" else "precious")
            // A price of 12.5 is formatted as 物流费用¥12.50, always with two decimals.
            val totalPrice = String.format("物流费用¥%.2f", logisticsFragment.orderMoney)
            // Characters 0 to 4, the label 物流费用, get textColor and size 14, and the rest keeps the
            // TextView's own style.
            logisticsFragment.view!!.findViewById<TextView>(R.id.tv_price).text =
                SpanBuilder(totalPrice)
                    .color(logisticsFragment.activity!!, 0, 4, R.color.textColor)
                    .size(0, 4, 14)
                    .build()

        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * A null response never reaches this handler, so the screen stays in its current state and no
     * error is shown.
     */
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        if (code == 600) {
            SPUtils.instance()
                .remove("token").remove("userId").remove("noPhone")
                .apply()
            fragment.gotoLogin()
        } else {
            super.onError(code, msg)
            // Besides the default handling, every error other than 600 also shows a toast saying
            // the payment amount could not be fetched.
            logisticsFragment.myToast("获取支付金额失败")
        }
    }
}
