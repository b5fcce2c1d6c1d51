/*
 * Binds each CarPrice into the reused item_string row as its name plus its price range per day.
 */
package com.valberex.user.ui.charter.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.valberex.user.R
import com.valberex.user.network.entity.CarPrice

class CarTypeAdapter(datas: ArrayList<CarPrice>): HFRecyclerAdapter<CarPrice>(datas, R.layout.item_string){
    override fun onBind(holder: ViewHolder, position: Int, data: CarPrice) {
        val tvName = holder.bind<TextView>(R.id.tv_name)
        tvName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        // For name "Bus" and price "300-500", this shows "Bus（300-500/天）".
        tvName.text = String.format("%s（%s/天）",data.name,data.price)
    }
}
