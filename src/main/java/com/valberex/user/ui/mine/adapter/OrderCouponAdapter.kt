/*
 * Shows each order coupon either as a discount amount (type 1) or as the tv_type view instead,
 * switching visibility both ways because rows are recycled.
 */
package com.valberex.user.ui.mine.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.visible
import com.valberex.user.R
import com.valberex.user.network.entity.BusinessCoupon
import java.util.ArrayList

class OrderCouponAdapter(data: ArrayList<BusinessCoupon>) : HFRecyclerAdapter<BusinessCoupon>(data, R.layout.item_order_coupon) {
    override fun onBind(holder: ViewHolder, pos: Int, bean: BusinessCoupon) {
        val group = holder.bind<Group>(R.id.discount_group);

        val tvNoCoupon = holder.bind<TextView>(R.id.tv_type);
        // Type 1 shows the discount to two decimals, so 5.0 becomes "5.00".
        if(bean.type==1){
            group.visible()
            tvNoCoupon.gone()
            holder.setText(R.id.tv_price, String.format("%.2f",bean.discount))
        }else{
            // The group is made invisible rather than gone, so it still takes up layout space.
            group.invisible()
            tvNoCoupon.visible()
        }
    }

}
