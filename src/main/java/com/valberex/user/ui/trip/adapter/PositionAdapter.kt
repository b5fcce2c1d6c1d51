package com.valberex.user.ui.trip.adapter

import android.widget.ImageView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.amap.api.services.help.Tip
import com.valberex.user.R

/**
 * Places to pick from: the search history, or the tips of a search (a place mark instead of the history mark).
 */
class PositionAdapter(datas: ArrayList<Tip>) : HFRecyclerAdapter<Tip>(datas, R.layout.item_position) {
    private var isSearch = false

    fun isSearch(isSearch: Boolean) {
        this.isSearch = isSearch
        notifyDataSetChanged()
    }

    override fun onBind(holder: ViewHolder, position: Int, data: Tip) {
        holder.setText(R.id.tv_name, data.name)
        holder.setText(R.id.tv_address, if (data.address.isNullOrEmpty()) data.district else data.address)
        holder.bind<ImageView>(R.id.iv_icon).setImageResource(if (isSearch) R.mipmap.icon_location else R.mipmap.schedule_full)
    }
}
