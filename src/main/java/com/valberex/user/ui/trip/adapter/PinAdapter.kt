/*
 * Draws the stops of a shared ride as a timeline. The row at current gets a full icon, a bold
 * title and no time. Other rows are styled by the title text from SubOrder.getTitle, which gets
 * the viewer's id and whether the row is current. Picked-up rows show a bold title and time,
 * delivered rows also turn orange, and the rest stay plain.
 */
package com.valberex.user.ui.trip.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.network.entity.SubOrder
import org.jetbrains.anko.setTextColorResource

class PinAdapter(pinList: ArrayList<SubOrder>) : HFRecyclerAdapter<SubOrder>(pinList, R.layout.item_pin_list) {
    /**
     * Read from preferences once, at first bind, then kept for the adapter's life.
     */
    private val uid: Int by lazy { SPUtils.instance().getInt("userId") }
    /**
     * -1 highlights no row; a change shows only after rows are rebound.
     */
    var current = -1
        set(value) {
            field = value
        }

    override fun onBind(holder: ViewHolder, position: Int, data: SubOrder) {
        // Hides the connecting line below the last stop.
        holder.bind(R.id.line_bottom).visibility = if (position == mData.lastIndex) View.GONE else View.VISIBLE
        val icon = holder.bind(R.id.tv_icon) as ImageView
        val timeView = holder.bind(R.id.tv_time) as TextView
        holder.setText(R.id.tv_address, data.getAddress())
        val title = holder.bind(cn.sinata.xldutils.R.id.tv_title) as TextView
        title.text = data.getTitle(uid, current == position)
        var color = R.color.colorPrimary
        if (position == current) {
            timeView.text = ""
            icon.setImageResource(R.mipmap.schedule_full)
            title.typeface = Typeface.DEFAULT_BOLD
        } else {
            icon.setImageResource(R.mipmap.icon_raidobutton)
            if (title.text.contains("已上车")) {
                // Takes characters 11 to 15 of arriveTime; a string shorter than 16 characters
                // makes substring throw.
                timeView.text = data.arriveTime.substring(11, 16)
                title.typeface = Typeface.DEFAULT_BOLD
            } else if (title.text.contains("已送达")) {
                timeView.text = data.arriveTime.substring(11, 16)
                title.typeface = Typeface.DEFAULT_BOLD
                color = R.color.colorOrange
            } else {

                timeView.text = ""
                title.typeface = Typeface.DEFAULT
                color = R.color.textColor
            }
        }
        title.setTextColorResource(color)
    }
}
