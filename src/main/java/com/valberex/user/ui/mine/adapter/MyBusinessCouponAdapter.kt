/*
 * Builds one row per merchant, with the merchant's head image and name and a nested list of that
 * merchant's coupons. Each coupon view is inflated fresh into coupon_list on every bind. A
 * merchant with three or more coupons gets an expand or collapse toggle driven by the model's
 * isOpen flag, and the collapsed state shows only the first two coupons. Tapping the toggle flips
 * isOpen and rebinds only that row. The adapter-wide type field switches every row to a greyed
 * look and marks the detail screen as disabled.
 */
package com.valberex.user.ui.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.utils.parserTime
import cn.sinata.xldutils.visible
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.BusinessCoupon
import com.valberex.user.network.entity.MyBusinessCoupon
import com.valberex.user.ui.mine.CouponDetailActivity
import org.jetbrains.anko.startActivity

//商家卡券适配器
class MyBusinessCouponAdapter(datas: ArrayList<MyBusinessCoupon>) :
    HFRecyclerAdapter<MyBusinessCoupon>(datas, R.layout.item_my_business_counpon) {
    /**
     * When this is 2, every coupon is drawn with grey backgrounds and a visible iv_tag, and opens
     * its detail screen with disable = true; any other value gives the normal look. It is read
     * during onBind, so rows must be rebound after it changes.
     */
    var type = 1
    override fun onBind(holder: ViewHolder, index: Int, data: MyBusinessCoupon) {
        val open = holder.bind<TextView>(R.id.tv_open)
        val coupon_list = holder.bind<LinearLayout>(R.id.coupon_list)
        val head = holder.bind<SimpleDraweeView>(R.id.iv_head_photo)
        head.setImageURI(data.headImg);
        holder.setText(R.id.tv_name, data.merchantName)

        // Rows are recycled, so without this step the coupons from an earlier bind would pile up.
        coupon_list.removeAllViews()

        //如果卡券小于3
        //直接展示所有
        val size = data.list.size;
        // For example, 2 coupons hides the toggle and shows both; 5 coupons shows 2 with "展开" when
        // collapsed, and all 5 with "收起" when open.
        val list = if (size < 3) {
            open.visibility = View.GONE
            data.list
        } else {
            //根据开关显示
            val coupons: List<BusinessCoupon>
            if (data.isOpen) {
                open.text = "收起"
                open.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.mipmap.icon_nav_close,
                    0
                )
                coupons = data.list
            } else {
                open.text = "展开"
                open.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.mipmap.icon_nav_open,
                    0
                )
                coupons = data.list.take(2)
            }
            open.visibility = View.VISIBLE
            coupons
        }
        list.forEach {
            val view = LayoutInflater.from(context).inflate(R.layout.item_sub_my_business_counpon, null)
            //优惠券金额
            view.findViewById<AppCompatTextView>(R.id.tv_money).text = String.format("¥%.2f", it.discount)
            //优惠券标题
            view.findViewById<TextView>(R.id.tv_title).text = it.name
            // Each sub-view is newly inflated, so the else branch does not need to reset the
            // visibility of tv_type or tv_money. invisible() hides the amount but keeps its space.
            if (it.type == 2) {
                view.findViewById<TextView>(R.id.tv_type).visible()
                view.findViewById<AppCompatTextView>(R.id.tv_money).invisible()
                view.findViewById<TextView>(R.id.tv_range).text = it.content

            } else {
                view.findViewById<TextView>(R.id.tv_range).text = String.format("店铺购买满%.2f使用", it.fullAmount)

            }

            //距离到期时间
            val remain = it.endTime.parserTime() - System.currentTimeMillis()
            // Integer division plus one rounds any partial day up. For example, 129,600,000 ms
            // (1.5 days) gives 1 + 1 = 2 days, and any positive value under one day shows 1.
            view.findViewById<TextView>(R.id.tv_info).text =
                if (remain <= 0)
                    "已到期"
                else
                    String.format("距离到期仅剩%d天", remain / (1000 * 60 * 60 * 24) + 1)

            //显示详情
            view.findViewById<TextView>(R.id.tv_detail).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // type is read when the user taps, not when the row is bound.
                    context.startActivity<CouponDetailActivity>("data" to it, "disable" to (type == 2))
                }

            })

            //如果是显示过期状态
            if (type == 2) {
                // The grey look is set on both halves of the coupon, not only the left side.
                val left = view.findViewById<ConstraintLayout>(R.id.cl_left)
                left.setBackgroundResource(R.mipmap.bg_coupon_grey)
                val right = view.findViewById<ConstraintLayout>(R.id.cl_right)
                right.setBackgroundResource(R.mipmap.bg_coupon_right_grey)
                view.findViewById<ImageView>(R.id.iv_tag).visible()

            }

            coupon_list.addView(view)

        }
        open.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The flag is stored on the model, so the row's state survives recycling.
                data.isOpen  = !data.isOpen
                notifyItemChanged(index)
            }

        })


    }
}
