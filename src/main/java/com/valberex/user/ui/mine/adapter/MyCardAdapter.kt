/*
 * Binds a card row with a service label that comes from the adapter's constructor type, so every
 * row shows the same label. Each row also shows the card's name, a "cardInfo|cityName可用" info
 * line, and a validity line.
 */
package com.valberex.user.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.Card

class MyCardAdapter(datas: ArrayList<Card>,val type:Int) : HFRecyclerAdapter<Card>(datas, R.layout.item_my_card) {

    override fun onBind(holder: ViewHolder, index: Int, data: Card) {
        // Types 1 to 5 map to fixed labels; any other value shows blank.
        val status  =  when(type){
            1->"快车"
            2->"出租车"
            3->"跨城出行"
            4->"同城物流"
            5->"跨城物流"
            else->""
        }
        holder.setText(R.id.tv_name,status)

        holder.setText(R.id.tv_title,data.name)
        holder.setText(R.id.tv_info,String.format("%s|%s可用",data.cardInfo,data.cityName))

        // With endTime "X" and lastTime "3" the line reads "有效期至:X | 还剩3次". With only lastTime it
        // reads "剩余次数:还剩3次", with only endTime it reads "有效期至:X", and with neither it is empty.
        var line2 = if(data.endTime.isNotEmpty()) "有效期至:${data.endTime}" else ""
        if(data.lastTime.isNotEmpty()&&line2.isNotEmpty()){
            line2+=" | 还剩${data.lastTime}次"
        } else  if(data.lastTime.isNotEmpty()){
            line2 = "剩余次数:还剩${data.lastTime}次"
        }
        holder.setText(R.id.tv_time, line2)

    }

}
