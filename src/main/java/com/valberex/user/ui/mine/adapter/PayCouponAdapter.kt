/*
 * Binds the coupons offered at payment as selectable rows. Each row shows its type, validity,
 * range, issuer, amount, an optional minimum spend and its own background. Selection is drawn from
 * each bean's check flag.
 */
package com.valberex.user.ui.mine.adapter

import android.view.View
import android.widget.ImageView
import cn.sinata.xldutils.R as XldR
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.CouponOrCard
import java.util.ArrayList

class PayCouponAdapter(coupon: ArrayList<CouponOrCard>) : HFRecyclerAdapter<CouponOrCard>(coupon, R.layout.item_coupon) {
    override fun onBind(holder: ViewHolder, pos: Int, bean: CouponOrCard) {
        holder.setText(XldR.id.tv_title, bean.typeStr)
        holder.setText(R.id.tv_date, String.format("有效期至 %s", bean.time))
        holder.setText(R.id.tv_range, bean.rangeStr)
        holder.setText(R.id.tv_agency, bean.companyStr)
        holder.setText(R.id.tv_price, String.format("%.2f", bean.money))
        holder.setText(R.id.tv_condition, if (bean.type == 2) String.format("满%.2f元可用", bean.fullMoney.toDouble()) else "")

        val iv = holder.bind<ImageView>(R.id.iv_radio)
        iv.setImageResource(if (bean.check) R.mipmap.icon_raidobutton_selected else R.mipmap.icon_raidobutton)

        val bg = holder.bind<View>(R.id.bg)
        // typeBg is a drawable resource id taken from the coupon itself.
        bg.setBackgroundResource(bean.typeBg)
    }
}
