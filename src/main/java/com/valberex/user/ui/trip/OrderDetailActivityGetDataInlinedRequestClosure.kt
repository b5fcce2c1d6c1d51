/*
 * Fills the order detail screen from an Order reply. The order is stored on
 * orderDetailActivity.order before any view is touched. The address, time, driver and car fields
 * are set next, then the carpool-only fields when type is 3, and then the tip line by state.
 * setStateUI runs after the order is assigned and the common fields are written, and before the
 * tip branch. Errors and dialog dismissal follow the same pattern as the other order detail
 * callbacks.
 */
package com.valberex.user.ui.trip

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.visible
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.Order
import android.widget.TextView

class OrderDetailActivityGetDataInlinedRequestClosure(val activity: BaseActivity, val showToast: Boolean, requestHelper: RequestHelper, val orderDetailActivity: OrderDetailActivity) : ResultDataSubscriber<Any>(requestHelper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(successMsg: String?, data: Any?) {
        val t = data as Order?
        orderDetailActivity.order = t
        t?.let {
            orderDetailActivity.findViewById<TextView>(R.id.tv_start).text = it.startAddress
            orderDetailActivity.findViewById<TextView>(R.id.tv_end).text = it.endAddress
            orderDetailActivity.findViewById<TextView>(R.id.tv_time).text = it.travelTime
            orderDetailActivity.findViewById<SimpleDraweeView>(R.id.iv_header_home).setImageURI(it.driverAvatar)
            orderDetailActivity.findViewById<TextView>(R.id.tv_name).text = "${it.driverName} ${it.licensePlate}"
            orderDetailActivity.findViewById<TextView>(R.id.tv_car_info).text = "${it.brand}·${it.carColor}"
            // The score is shown with one decimal, e.g. 4.75 becomes "4.8". An orderNum of 12 on
            // the next line shows as "12单".
            orderDetailActivity.findViewById<TextView>(R.id.tv_score).text = String.format("%.1f", it.score)
            orderDetailActivity.findViewById<TextView>(R.id.tv_count).text = String.format("%d单", it.orderNum)

            if (orderDetailActivity.type == 3) {
                orderDetailActivity.findViewById<TextView>(R.id.tv_passenger_num).visible()
                // seatNumber is split on commas into per-seat labels. For example, peopleNumber 2
                // and seatNumber "1,3" first format to "2人乘车：1,3号座位", and the replace then yields
                // "2人乘车：1号，3号座位".
                orderDetailActivity.findViewById<TextView>(R.id.tv_passenger_num).text = String.format("%d人乘车：%s号座位", it.peopleNumber, it.seatNumber).replace(",", "号，")
                // An empty remark hides the view with GONE, so it takes no space.
                orderDetailActivity.findViewById<TextView>(R.id.tv_remark).visibility = if (it.remark.isNotEmpty()) View.VISIBLE else View.GONE
                orderDetailActivity.findViewById<TextView>(R.id.tv_remark).text = it.remark
            }
            orderDetailActivity.setStateUI()
            // States 10 and 12 take the else branch, which writes cancellation texts. Every other
            // state shows the tip amount.
            if (it.state != 10 && it.state != 12) {
                // The comparison with 0.0 is exact. A zero tip uses invisible, which keeps the
                // line's space in the layout.
                if (it.tipMoney == 0.0)
                    orderDetailActivity.findViewById<TextView>(R.id.tv_tip).invisible()
                else {
                    orderDetailActivity.findViewById<TextView>(R.id.tv_tip).typeface = Typeface.DEFAULT_BOLD
                    val str = String.format("其中含小费：¥%.2f", it.tipMoney)
                    // The span starts at index 6, the "¥" sign. With tipMoney 5, the string
                    // "其中含小费：¥5.00" has "¥5.00" coloured in colorPrimary.
                    orderDetailActivity.findViewById<TextView>(R.id.tv_tip).text = SpanBuilder(str).color(orderDetailActivity, 6, str.length, R.color.colorPrimary).build()
                }
            } else {
                // Only when driverCancle is 1 is tv_money hidden. Otherwise it keeps whatever
                // visibility it had.
                if (it.driverCancle == 1) {
                    orderDetailActivity.findViewById<TextView>(R.id.tv_tip).text = "司机取消订单"
                    orderDetailActivity.findViewById<TextView>(R.id.tv_money).gone()
                } else {
                    orderDetailActivity.findViewById<TextView>(R.id.tv_tip).text = "注：司机已接单后用户取消订单费用"
                }
            }
        }

        activity.dismissDialog()
    }


    override fun onError(errorCode: Int, errorMsg: String) {
        if (errorCode == 600) {
            super.onError(errorCode, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(errorCode, errorMsg)
        }
        activity.dismissDialog()
    }

}
