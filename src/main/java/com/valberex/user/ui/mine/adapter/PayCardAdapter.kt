/*
 * Binds payment cards as selectable rows, with a description that reads as money off or as a
 * discount rate depending on type.
 */
package com.valberex.user.ui.mine.adapter

import android.widget.ImageView
import cn.sinata.xldutils.R as XldR
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.CouponOrCard
import java.util.ArrayList

class PayCardAdapter(card: ArrayList<CouponOrCard>) : HFRecyclerAdapter<CouponOrCard>(card, R.layout.item_pay_card) {
    override fun onBind(holder: ViewHolder, pos: Int, bean: CouponOrCard) {
        holder.setText(XldR.id.tv_title, bean.name)
        holder.setText(R.id.tv_date, String.format("有效期至 %s", bean.time))
        // Type 2 reads as money off, e.g. "每次打车优惠5.00元 | city可用". Other types read as a rate, e.g.
        // "每次打车8.00折 | city可用".
        holder.setText(R.id.tv_desc, String.format("每次打车%s%.2f%s | %s可用", if (bean.type == 2) "优惠" else "", bean.money, if (bean.type == 2) "元" else "折", bean.city))
        val iv = holder.bind<ImageView>(R.id.iv_radio)
        // The radio image comes only from the bean's check flag, so a selection change appears
        // once the row is bound again.
        iv.setImageResource(if (bean.check) R.mipmap.icon_raidobutton_selected else R.mipmap.icon_raidobutton)
    }
}
