/*
 * Binds merchant coupons into cards. Each item's own type picks its text layout, and the
 * adapter-wide type picks the card colours. Taps on a card's delete icon go to the OnDelCallback
 * with the row position.
 */
package com.valberex.user.ui.mine.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.visible

import com.valberex.user.R
import com.valberex.user.interfaces.OnDelCallback
import com.valberex.user.network.entity.BusinessCoupon

import org.jetbrains.anko.backgroundResource

/**
 * type 2 selects grey card backgrounds; any other value selects orange. It is separate from each
 * coupon's own type.
 */
class BusinessCouponAdapter(datas: ArrayList<BusinessCoupon>,private val type: Int, private val callback: OnDelCallback) : HFRecyclerAdapter<BusinessCoupon>(datas, R.layout.item_business_counpon) {
    override fun onBind(holder: ViewHolder, position: Int, data: BusinessCoupon) {
        val tvDis=holder.bind(R.id.tv_money)
        val tvText=holder.bind(R.id.tv_coupon_text)as TextView

        // Coupon type 1 shows a threshold and an amount. fullAmount 100 and discount 20 give
        // "店铺购买满100.00使用" and "¥20.00".
        if (data.type==1){
            tvDis.visible()
            val immText=String.format("店铺购买满%.2f使用",data.fullAmount)
            holder.setText(R.id.tv_full,immText)
            tvText.gone()
            val testMoney=String.format("¥%.2f",data.discount)
            holder.setText(R.id.tv_money,testMoney)
        }else{
            // Other coupon types keep the amount view's space but hide it, and show the coupon's
            // content in the threshold line instead.
            tvDis.invisible()
            tvText.visible()
            holder.setText(R.id.tv_full,data.content)
        }


        holder.setText(R.id.tv_title, data.name)
        // Counts use %s, so they print as their string form, with no number formatting.
        val couponTip=String.format("%s张券，领取有%s人，使用%s人",data.totalNum,data.receive,data.writeOff)
        holder.setText(R.id.tv_coupon_tip,couponTip)
        // The selection radio is always hidden in this list.
        holder.bind(R.id.radio_check).invisible()
        val barColor=if (type==2)R.mipmap.bg_coupon_grey else R.mipmap.bg_coupon_orange
        val leftColor=if (type==2)R.mipmap.bg_coupon_right_grey else R.mipmap.bg_coupon_right
        holder.bind(R.id.ll_cb).backgroundResource = barColor
        holder.bind(R.id.cl_right).backgroundResource = leftColor
        // The listener captures this bind's position, so the callback receives the index the row
        // had when it was last bound.
        holder.bind(R.id.iv_del).setOnClickListener {
            callback.onDel(position)
        }

    }



}
