/*
 * Binds each string as the text of the item_string row, the same layout CarTypeAdapter uses.
 */
package com.valberex.user.ui.charter.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.valberex.user.R

class StringAdapter(datas: ArrayList<String>) : HFRecyclerAdapter<String>(datas, R.layout.item_string) {
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        holder.setText(R.id.tv_name, data)
        val tvName: TextView = holder.bind<TextView>(R.id.tv_name)
        // Clears compound drawables on every bind, matching CarTypeAdapter's handling of the
        // shared row.
        tvName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)

    }
}
