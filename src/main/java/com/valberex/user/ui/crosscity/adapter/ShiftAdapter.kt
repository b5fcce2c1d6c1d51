/*
 * Binds each Shift to an item_shift row. The row shows the departure time, driver photo, name with
 * plate, seat count, brand and colour, rating and per-person price. Whether the top or the bottom
 * section shows depends on carId.
 */
package com.valberex.user.ui.crosscity.adapter

import android.view.View
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.visible
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.Shift

class ShiftAdapter(shifts: ArrayList<Shift>) :
    HFRecyclerAdapter<Shift>(shifts, R.layout.item_shift) {
    override fun onBind(holder: ViewHolder, position: Int, data: Shift) {
        holder.setText(
            R.id.tv_time, SpanBuilder(
                String.format(
                    "发车时间\n约%s", (if (data.startTime.startsWith("0")) data.startTime.substring(1) else data.startTime).replace(
                        " ",
                        ""
                    )
                )
            ).size(0, 6, 12).color(context, 0, 6, R.color.black).build()
        )
        holder.bind<SimpleDraweeView>(R.id.iv_photo).setImageURI(data.headImgUrl)
        holder.setText(R.id.tv_name, String.format("%s %s", data.name, data.carLicensePlate))
        holder.setText(R.id.tv_num, "可乘人数" + data.number)
        holder.setText(R.id.tv_car_color, String.format("%s·%s", data.brand, data.carColor))
        holder.setText(R.id.tv_score, String.format("%.1f", data.evaluate))
        holder.setText(
            R.id.tv_price,
            SpanBuilder(String.format("预估金额¥%.2f/人", data.price)).size(0, 4, 11)
                .color(context, 0, 4, R.color.textColor).build()
        )
        val v = holder.bind<View>(R.id.layout_bottom)
        val v2 = holder.bind<View>(R.id.rl_top)
        // A carId of 0 shows rl_top and makes layout_bottom invisible while keeping its space. Any
        // other carId removes rl_top and shows layout_bottom.
        v2.visibility = if (data.carId == 0) {
            v.invisible()
            View.VISIBLE
        } else {
            v.visible()
            View.GONE
        }
    }

}
