/*
 * Binds ticket record rows, showing the time cut to its first 16 characters and the amount with
 * two decimals and a currency suffix.
 */
package com.valberex.user.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.valberex.user.R
import com.valberex.user.network.entity.TicketRecord

import java.util.ArrayList

class TicketRecordAdapter(list: ArrayList<TicketRecord>) : HFRecyclerAdapter<TicketRecord>(list, R.layout.item_ticket_record) {
    override fun onBind(holder: ViewHolder, position: Int, data: TicketRecord) {
        with(data) {
            // substring(0, 16) throws if insertTime has fewer than 16 characters, so such a record
            // fails to bind.
            holder.setText(R.id.tv_time, insertTime.substring(0, 16))
            holder.setText(R.id.tv_state, stateStr)
            holder.setText(R.id.tv_name, type)
            holder.setText(R.id.tv_address, content)
            holder.setText(R.id.tv_price, "%.2f元".format(money))
        }
    }
}
