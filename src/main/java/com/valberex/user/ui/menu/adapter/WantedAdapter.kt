/*
 * Binds WantedBean postings with title, salary line and welfare tags from a comma-separated
 * string.
 */
package com.valberex.user.ui.menu.adapter

import android.view.LayoutInflater
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.valberex.user.R
import com.valberex.user.network.entity.WantedBean
import com.valberex.user.views.FlowLayout

import java.util.ArrayList

class WantedAdapter(list: ArrayList<WantedBean>) : HFRecyclerAdapter<WantedBean>(list, R.layout.item_wanted) {
    override fun onBind(holder: ViewHolder, position: Int, data: WantedBean) {
        holder.setText(R.id.tv_title, data.title)
        val isNoting = (data.startSalary.isNullOrEmpty()) && (data.endSalary.isNullOrEmpty())
        // Negotiable when interviewOrNot is "1" or both bounds are null or empty; a range only if
        // either bound parses non-zero, e.g. "3000" and "5000" give "3000-5000元/月", while "0" and
        // "0" fall back to negotiable.
        val salary = when {
            data.interviewOrNot == "1" || isNoting -> "薪资面议"
            (data.startSalary.toDoubleOrNull() ?: 0.0) != 0.0 || (data.endSalary.toDoubleOrNull() ?: 0.0) != 0.0 -> "${data.startSalary}-${data.endSalary}元/月"
            else -> "薪资面议"
        }
        holder.setText(R.id.tv_price, salary)
        val flowLayout = holder.bind<FlowLayout>(R.id.flowLayout)
        // Cleared first so a rebound row does not keep tags added on an earlier bind; empty pieces
        // below are skipped.
        flowLayout.removeAllViews()
        data.welfare.split(",").filter { it.isNotEmpty() }.forEach {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_tag, null) as TextView
            inflate.text = it
            flowLayout.addView(inflate)
        }
    }
}
