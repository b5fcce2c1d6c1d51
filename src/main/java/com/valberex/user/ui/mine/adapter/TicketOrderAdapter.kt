/*
 * Binds rows of a selectable ticket order list: text fields come straight from the TicketOrder,
 * the price gets two decimals, and the radio icon follows the item's checked flag.
 */
package com.valberex.user.ui.mine.adapter

import android.widget.ImageView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.valberex.user.R
import com.valberex.user.network.entity.TicketOrder

import java.util.ArrayList

import org.jetbrains.anko.imageResource

class TicketOrderAdapter(list: ArrayList<TicketOrder>) :
    HFRecyclerAdapter<TicketOrder>(list, R.layout.item_ticket_order) {
    override fun onBind(holder: ViewHolder, position: Int, data: TicketOrder) {
        with(data) {
            holder.setText(R.id.tv_time, time)
            holder.setText(R.id.tv_name, orderName)
            holder.setText(R.id.tv_start, startAddress)
            holder.setText(R.id.tv_end, endAddress)
            holder.setText(R.id.tv_price, "¥%.2f".format(payMoney))
            // The icon is set on every bind, in both branches, so a recycled row never keeps
            // another item's selection; a change to checked only shows after the row is bound
            // again.
            holder.bind<ImageView>(R.id.iv_sel).imageResource = if (checked) R.mipmap.icon_raidobutton_selected else R.mipmap.icon_raidobutton
        }
    }
}
