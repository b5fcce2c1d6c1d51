/*
 * Binds each coupon check record to a list row, showing the name and phone joined by a space, then
 * the write-off time.
 */
package com.valberex.user.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.CouponCheckRecord

class CouponCheckRecordAdapter(datas: ArrayList<CouponCheckRecord>) : HFRecyclerAdapter<CouponCheckRecord>(datas, R.layout.item_coupon_check_record) {
    override fun onBind(holder: ViewHolder, position: Int, data: CouponCheckRecord) {
        // A null name or phone is formatted as the text null, for example "null 139".
        holder.setText(R.id.tv_name, String.format("%s %s", data.name, data.phone))
        holder.setText(R.id.tv_time, data.writeOffTime)
    }
}
