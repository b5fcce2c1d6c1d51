/*
 * Binds NewFunBean items as menu cells, with the name as text and imgRes drawn above it as the
 * icon.
 */
package com.valberex.user.ui.menu.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.valberex.user.R
import com.valberex.user.network.entity.NewFunBean

import java.util.ArrayList

class MenuAdapter(datas: ArrayList<NewFunBean>) : HFRecyclerAdapter<NewFunBean>(datas, R.layout.item_menu) {
    override fun onBind(holder: ViewHolder, position: Int, data: NewFunBean) {
        holder.apply {
            setText(R.id.tv_name, data.name)
            val tvTitle = bind<TextView>(R.id.tv_name)
            // imgRes must be a drawable resource id; 0 leaves the cell without an icon.
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, data.imgRes, 0, 0)
        }
    }

}
