/*
 * Lists open cities grouped by initial, showing each initial's header only above the first city
 * that has it.
 */
package com.valberex.user.ui.trip.adapter

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.OpenCity

class OpenCityAdapter(datas: ArrayList<OpenCity>) : HFRecyclerAdapter<OpenCity>(datas, R.layout.item_open_city) {
    override fun onBind(holder: ViewHolder, position: Int, data: OpenCity) {
        holder.setText(R.id.tv_index, data.initial)
        // Compares with the row above, so the list must be sorted by initial; initials A, A, B
        // show headers on rows 0 and 2 only.
        if (position == 0 || data.initial != mData[position - 1].initial)
            holder.bind(R.id.tv_index).visible()
        else
            holder.bind(R.id.tv_index).gone()
        holder.setText(R.id.tv_name, data.name)
    }
}
