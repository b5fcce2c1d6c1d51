/*
 * Renders a grid of filter labels and marks the selected ones: by index in single-select mode, or
 * by label text in multi-select mode.
 */
package com.valberex.user.ui.mine.adapter

import android.view.View
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R

class FilterGridAdapter(prices: ArrayList<String>, private val isMulti: Boolean = false) : HFRecyclerAdapter<String>(prices, R.layout.item_filter) {
    /**
     * Index of the selected item in single-select mode; starts at the first item.
     */
    var checked = 0
    /**
     * Labels selected in multi-select mode; matching is by text, so duplicate labels are selected
     * together.
     */
    var checkedList = arrayListOf<String>()
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        holder.setText(R.id.tv_name, data)
        holder.bind<View>(R.id.tv_name).isSelected = if (isMulti) checkedList.contains(data) else position == checked
    }
}
