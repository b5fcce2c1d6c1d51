/*
 * Shows red-packet wallet records, each row holding the amount and the name.
 */
package com.valberex.user.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.WalletRecord
import java.util.ArrayList

class RedPackageAdapter(data: ArrayList<WalletRecord>) : HFRecyclerAdapter<WalletRecord>(data, R.layout.item_red_package) {
    override fun onBind(holder: ViewHolder, position: Int, data: WalletRecord) {
        // The amount is shown with a yuan sign and two decimals, so 3.5 becomes "¥3.50".
        holder.setText(R.id.tv_price, String.format("¥%.2f", data.amount))
        holder.setText(R.id.tv_user, data.name)
    }
}
