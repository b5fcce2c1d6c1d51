/*
 * Binds plain text rows, colouring the row at index checked with the primary colour and every
 * other row with the normal text colour.
 */
package com.valberex.user.ui.menu.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone

import com.valberex.user.R

import java.util.ArrayList

import org.jetbrains.anko.setTextColorResource

class FilterStringAdapter(datas: ArrayList<String>, private val showLine: Boolean = false) : HFRecyclerAdapter<String>(datas, R.layout.item_string) {
    var checked = 0
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        holder.setText(R.id.tv_name, data)
        holder.bind<TextView>(R.id.tv_name)?.apply {
            // Passing 0 for all four sides removes any compound drawable, so the row shows text
            // only.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            setTextColorResource(if (position == checked) R.color.colorPrimary else R.color.textColor)
        }
        // The divider is only ever hidden here, so with showLine true it keeps whatever visibility
        // the layout gives it.
        if (!showLine) holder.bind<View>(R.id.v_line).gone()
    }
}
