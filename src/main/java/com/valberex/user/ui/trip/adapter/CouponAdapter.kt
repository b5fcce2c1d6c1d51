/*
 * Binds coupons into rows and marks one chosen row: checkedPosition picks the ticked, fully opaque
 * row and dims all others to half. Only type 2 coupons show a minimum-spend line. A disabled
 * adapter gives every coupon a grey background.
 */
package com.valberex.user.ui.trip.adapter

import android.widget.CheckedTextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.Coupon

class CouponAdapter(datas: ArrayList<Coupon>,private val isDisable:Boolean=false) : HFRecyclerAdapter<Coupon>(datas, R.layout.item_coupon) {
    /**
     * Read only while binding, so a change shows once rows are rebound; -1 leaves every row
     * unchecked and dimmed.
     */
    var checkedPosition: Int = -1

    override fun onBind(holder: ViewHolder, position: Int, data: Coupon) {
        holder.setText(cn.sinata.xldutils.R.id.tv_title, data.typeStr)
        holder.setText(R.id.tv_agency, data.nameStr)
        holder.setText(R.id.tv_time, String.format("有效期至  %s", data.time))
        holder.setText(R.id.tv_range, data.rangeStr)
        //优惠金额
        holder.setText(R.id.tv_price, String.format("%.2f", data.money))
        // Any type other than 2 gets an empty condition, so a reused row keeps no old text.
        val condition = if (data.type == 2) {
            String.format("满%.2f元可用", data.fullMoney)
        } else {
            ""
        }
        holder.setText(R.id.tv_condition, condition)

        val radioCheck = holder.bind(R.id.radio_check) as CheckedTextView
        radioCheck.isChecked = checkedPosition == position
        holder.itemView.alpha = if (checkedPosition == position) 1.0f else 0.5f
        val layout=holder.bind(R.id.fl_layout)
        layout.setBackgroundResource(if(isDisable) R.mipmap.bg_coupon_grey else data.typeBg)

    }
}
