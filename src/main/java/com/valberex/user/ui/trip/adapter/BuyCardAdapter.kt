/*
 * Binds purchasable cards into list rows. Every row is labelled with the service named by the
 * adapter-wide type code. The agency line holds the card text and its city, and both prices show
 * two decimals.
 */
package com.valberex.user.ui.trip.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.Card

class BuyCardAdapter(datas: ArrayList<Card>, val type: Int) : HFRecyclerAdapter<Card>(datas, R.layout.item_buy_card) {
    override fun onBind(holder: ViewHolder, position: Int, data: Card) {
        // Codes outside 1 to 5 leave the label empty.
        holder.setText(R.id.tv_type, when (type) {
            1 -> "快车"
            2 -> "出租车"
            3 -> "跨城出行"
            4 -> "同城物流"
            5 -> "跨城物流"
            else -> ""
        })
        holder.setText(cn.sinata.xldutils.R.id.tv_title, data.name)
        val cardInfo = data.cardInfo
        // For types 4 and 5, each "打车" in the card text becomes "寄件". The line reads "<info> |
        // <city>可用".
        holder.setText(R.id.tv_agency, String.format("%s | %s可用", if (type == 5||type==4) cardInfo.replace("打车", "寄件", false) else cardInfo, data.cityName))
        holder.setText(R.id.tv_price, String.format("原价:%.2f元", data.originalPrice.toDouble()))
        holder.setText(cn.sinata.xldutils.R.id.tv_selling_price, String.format("现价:%.2f元", data.sellingPrice.toDouble()))
    }


}
