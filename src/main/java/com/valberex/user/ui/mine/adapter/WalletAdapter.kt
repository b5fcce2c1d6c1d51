/*
 * Binds wallet record rows, with the adapter-wide type choosing which record fields fill each
 * view.
 */
package com.valberex.user.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.valberex.user.R
import com.valberex.user.network.entity.WalletRecord

import java.util.ArrayList

class WalletAdapter(data: ArrayList<WalletRecord>, private val type: Int) :
    HFRecyclerAdapter<WalletRecord>(data, R.layout.item_wallet) {

    override fun onBind(holder: ViewHolder, position: Int, data: WalletRecord) {
        // For type 4 the price view shows the name and the name view the integral; other types
        // show the money with ¥ and two decimals, e.g. 12.5 as ¥12.50.
        holder.setText(
            R.id.tv_price,
            if (type == 4) data.name else {
                String.format("¥%.2f", data.money)
            }
        )
        // Type 3 uses insertTime for the time view; every other type uses time.
        holder.setText(R.id.tv_time, if (type == 3) data.insertTime else data.time)
        holder.setText(R.id.tv_name, if (type == 4) data.integral else data.name)
    }
}
