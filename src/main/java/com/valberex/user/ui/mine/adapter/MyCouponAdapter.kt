/*
 * Binds the user's coupons into swipeable rows, each with a delete action behind the swipe. The
 * adapter-wide type field switches every row between its own background and a greyed, disabled
 * look. Because type is read only inside onBind, a change shows only after the rows are bound
 * again.
 */
package com.valberex.user.ui.mine.adapter

import android.view.View
import android.widget.ImageView
import cn.sinata.xldutils.R as XldR
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.visible
import com.daimajia.swipe.SwipeLayout
import com.valberex.user.R
import com.valberex.user.interfaces.OnDelCallback
import com.valberex.user.network.entity.Coupon
import java.util.ArrayList

class MyCouponAdapter(datas: ArrayList<Coupon>, private val callback: OnDelCallback) : HFRecyclerAdapter<Coupon>(datas, R.layout.item_my_coupon) {
    /**
     * A value of 2 greys out every row and shows the disabled mark; any other value, including the
     * default 1, uses each coupon's own background.
     */
    var type = 1

    override fun onBind(holder: ViewHolder, pos: Int, bean: Coupon) {
        (holder.bind<View>(R.id.swipe_layout) as SwipeLayout).showMode = SwipeLayout.ShowMode.PullOut
        holder.setText(XldR.id.tv_title, bean.typeStr)
        holder.setText(R.id.tv_agency, bean.nameStr)
        holder.setText(R.id.tv_date, String.format("有效期至  %s", bean.time))
        holder.setText(R.id.tv_range, bean.rangeStr)
        holder.setText(R.id.tv_price, String.format("%.2f", bean.money))
        // The selection radio is always hidden in this list.
        holder.bind<View>(R.id.radio_check).invisible()
        // Only type-2 coupons show a minimum spend; for example, fullMoney 100.0 gives
        // "满100.00元可用". Other types get an empty string, which clears the text left by a recycled
        // row.
        holder.setText(R.id.tv_condition, if (bean.type == 2) String.format("满%.2f元可用", bean.fullMoney) else "")

        val bg = holder.bind<View>(R.id.bg)

        if (type == 2) bg.setBackgroundResource(R.mipmap.bg_coupon_grey)
        else bg.setBackgroundResource(bean.typeBg)

        val iv = holder.bind<ImageView>(R.id.iv_wrong)
        if (type == 2) {
            iv.visible()
            iv.setImageResource(R.mipmap.disable_grey)
        } else {
            iv.gone()
        }

        // The position captured at bind time is handed to onDel.
        holder.bind<View>(R.id.tv_del).setOnClickListener { callback.onDel(pos) }
    }

}
