/*
 * Binds trip order rows, switching optional views by order type and state. Type 1 shows a
 * ride-type tag, type 3 a passenger count, and states 8 and 9 show either a thank-you button or
 * the thank-you amount. A click on the button hands the row position, as a string, to the
 * StringCallback passed in, so the caller maps it back to its own list.
 */
package com.valberex.user.ui.mine.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.entity.Order

import java.util.ArrayList

import org.jetbrains.anko.textColorResource

data class TripOrderAdapter(
    val datas: ArrayList<Order>,
    val callback: StringCallback
) :
    HFRecyclerAdapter<Order>(datas, R.layout.item_order) {

    override fun onBind(holder: ViewHolder, position: Int, data: Order) {
        with(data) {
            val tvTag = holder.bind<TextView>(R.id.tv_tag).apply {
                if (orderType == 1) {
                    visible()
                    text = rideTypeStr
                } else {
                    gone()
                }
            }
            holder.setText(R.id.tv_time, orderTime)
            holder.setText(R.id.tv_trip_time, time)
            holder.setText(R.id.tv_start, startAddress)
            holder.setText(R.id.tv_end, endAddress)
            holder.setText(R.id.tv_state, stateStr)
            // The colour comes from the order's stateColor, used as a colour resource id.
            holder.bind<TextView>(R.id.tv_state).textColorResource = stateColor
            val tvCount = holder.bind<TextView>(R.id.tv_count)
            if (orderType == 3) {
                tvCount.setText(String.format("%d人", num))
                tvCount.visible()
            } else {
                tvCount.gone()
            }

            val tvThanks = holder.bind<View>(R.id.tv_thank)
            val tvThanksMoney = holder.bind<TextView>(R.id.tv_thank_money)
            // Each branch sets both thank-you views, so a recycled row never keeps a view left
            // over from another order; outside states 8 and 9 both are hidden.
            if (state == 8 || state == 9) {
                // A fee of exactly 0.0 offers the button; any other value, e.g. 5.0, shows the
                // amount formatted as 5.00 instead.
                if (thankYouFee == 0.0) {
                    tvThanksMoney.gone()
                    tvThanks.visible()
                    tvThanks.setOnClickListener {
                        callback.onRlt(position.toString())
                    }
                } else {
                    tvThanksMoney.visible()
                    tvThanks.gone()
                    tvThanksMoney.setText("答谢%.2f元".format(thankYouFee))
                }
            } else {
                tvThanksMoney.gone()
                tvThanks.gone()
            }
        }
    }
}
