/*
 * Lists banks grouped under their initial letter, showing each initial as a header only above the
 * first bank that starts with it. In sub mode, headers and the name's compound drawables are
 * hidden.
 */
package com.valberex.user.ui.mine.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.valberex.user.R
import com.valberex.user.network.entity.BankName

class BankNameAdapter(datas: ArrayList<BankName>, private val isSub: Boolean = false) : HFRecyclerAdapter<BankName>
    (datas, R.layout.item_open_city) {
    override fun onBind(holder: ViewHolder, position: Int, data: BankName) {
        // The index text is set on every row, even where it is hidden. For initials A, A, B, the
        // header shows at positions 0 and 2 only.
        holder.setText(R.id.tv_index, data.initial)
        //首字母变化时才显示索引
        if (!isSub && (position == 0 || data.initial != mData.get(position - 1).initial)) {
            holder.bind(R.id.tv_index).visible()
        } else {
            holder.bind(R.id.tv_index).gone()
        }
        holder.setText(R.id.tv_name, data.bankName)

        // Sub mode clears every compound drawable on the name view.
        if (isSub) {
            val textView = holder.bind(R.id.tv_name)
            textView as TextView
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

}
