/*
 * Shows strings as toggleable rows: each row gets a checked or grey icon on the left, and when
 * editAble is true a tap adds or removes the string from checked and rebinds just that row.
 */
package com.valberex.user.ui.menu.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.valberex.user.R

import java.util.ArrayList

class ExtensionAdapter(list: ArrayList<String>,private val editAble:Boolean=true) : HFRecyclerAdapter<String>(list, R.layout.item_extension) {
    /**
     * Selection is kept by value, so two rows with equal text always show and toggle the same
     * state.
     */
    val checked = arrayListOf<String>()
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        holder.apply {
            setText(R.id.tv_name, data)
            val tvName = bind<TextView>(R.id.tv_name)
            val drawable = if (checked.contains(data)) R.mipmap.check else R.mipmap.check_gray
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
            if (editAble)tvName.setOnClickListener {
                if (checked.contains(data)) checked.remove(data) else checked.add(data)
                notifyItemChanged(position)
            }
        }
    }
}
