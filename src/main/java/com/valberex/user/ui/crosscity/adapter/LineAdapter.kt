/*
 * Binds each Line to an item_line row, showing its name and its start and end addresses.
 */
package com.valberex.user.ui.crosscity.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.Line

class LineAdapter(datas:ArrayList<Line>):HFRecyclerAdapter<Line>(datas,R.layout.item_line){
    override fun onBind(holder: ViewHolder, position: Int, data: Line) {
        holder.setText(R.id.tv_name,data.name)
        holder.setText(R.id.tv_start,data.startAddress)
        holder.setText(R.id.tv_end,data.endAddress)
    }
}
