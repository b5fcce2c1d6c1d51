/*
 * Binds each logistics order to a row, filling in times, addresses and cargo type, flagging late
 * service, listing the user's goods photos and choosing action buttons from the order state. Pay,
 * detail and thank-you taps go back through ClickCallback with the row position, while photo taps
 * open ImagePagerActivity directly. Each branch sets visibility explicitly, so a recycled row does
 * not keep views from an earlier order.
 */
package com.valberex.user.ui.mine.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.activity.ImagePagerActivity
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.utils.parserTime
import cn.sinata.xldutils.visible
import com.valberex.user.R
import com.valberex.user.network.entity.Order
import com.valberex.user.ui.logistics.adpter.GoodsImgAdapter
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class LogisticsAdapter(datas: ArrayList<Order>, private val callback: ClickCallback) : HFRecyclerAdapter<Order>(datas, R.layout.item_logistics_order) {
    override fun onBind(holder: ViewHolder, position: Int, data: Order) {
        val tvPay = holder.bind<TextView>(R.id.tv_pay)
        val tvDetail = holder.bind<TextView>(R.id.tv_detail)
        val ll_state = holder.bind<View>(R.id.ll_state)
        val rv_goodsPic = holder.bind<RecyclerView>(R.id.rv_goodsPic)
        val tv_1 = holder.bind<View>(R.id.tv_1)
        val tv_thank = holder.bind<View>(R.id.tv_thank)
        val tv_thank_money = holder.bind<TextView>(R.id.tv_thank_money)

        holder.setText(R.id.tv_time, data.orderTime)
        holder.setText(R.id.tv_start_address, data.startAddress)
        holder.setText(R.id.tv_goods_typ, data.cargoType)
        holder.setText(R.id.tv_trip_time, data.time)
        holder.setText(R.id.tv_money, data.arriveTimeExpect)

        val tv_real_time = holder.bind<TextView>(R.id.tv_real_time)
        val tv_title = holder.bind<TextView>(cn.sinata.xldutils.R.id.tv_title)
        val tv_money = holder.bind<View>(R.id.tv_money)
        val tv_2 = holder.bind<View>(R.id.tv_2)

        // The expected arrival time and its label tv_2 are hidden together when no expected time
        // exists.
        tv_money.visibility = if (data.arriveTimeExpect.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv_2.visibility = if (data.arriveTimeExpect.isNullOrEmpty()) View.GONE else View.VISIBLE
        // With no end-of-service time, the real-time line is removed but the title is only made
        // invisible, so it keeps its space.
        if (data.endServiceTime.isNullOrEmpty()) {
            gone(tv_real_time)
            invisible(tv_title)
        } else {
            visible(tv_real_time)
            visible(tv_title)
            // Both times are parsed as yyyy-MM-dd HH:mm. A positive difference means service ended
            // after the expected arrival: for example, 10:30 against 10:00 appends the overdue
            // suffix.
            val del = parserTime(data.endServiceTime, "yyyy-MM-dd HH:mm") - parserTime(data.arriveTimeExpect, "yyyy-MM-dd HH:mm")
            if (!data.arriveTimeExpect.isNullOrEmpty() && del > 0) {
                tv_real_time.text = data.endServiceTime + " 已超时"
            } else {
                tv_real_time.text = data.endServiceTime
            }
        }

        val tv_pick_code = holder.bind<TextView>(R.id.tv_pick_code)
        tv_pick_code.text = "收件码：" + data.pickUpCode
        tv_pick_code.visibility = if (data.pickUpCode.isNullOrEmpty()) View.GONE else View.VISIBLE

        holder.setText(R.id.tv_state, data.logisticsState)
        val tv_state = holder.bind<TextView>(R.id.tv_state)
        // State 10 uses the grey text color; every other state uses orange.
        tv_state.setTextColorResource(if (data.state == 10) R.color.textColor66 else R.color.colorOrange)

        // The detail button calls callback.onCancel with the position captured at this bind.
        tvDetail.onClick {
            callback.onCancel(position)
        }
        if (data.userImg.isNullOrEmpty()) {
            gone(rv_goodsPic)
            gone(tv_1)
        } else {
            visible(rv_goodsPic)
            visible(tv_1)
            // A new three-column layout manager and GoodsImgAdapter are created on every bind of a
            // row that has photos.
            rv_goodsPic.layoutManager = GridLayoutManager(context, 3)
            val urls = arrayListOf<String>()
            // userImg holds comma-separated URLs; tapping a thumbnail opens the pager at that
            // index over the full list.
            urls.addAll(data.userImg.split(","))
            val adapter = GoodsImgAdapter(urls, false)
            rv_goodsPic.adapter = adapter
            adapter.setOnItemClickListener { _, i ->
                context.startActivity<ImagePagerActivity>(ImagePagerActivity.POSITION to i, ImagePagerActivity.URLS to urls)
            }
        }
        // Chooses the action row by state: 7 pays the order amount, 8 pays a difference, 6 and 9
        // show delivery photos and the thank-you option, 1 to 4 and 11 show only the detail
        // button, and any other state, such as 5 or 10, hides the whole row.
        when (data.state) {
            7 -> {
                visible(tvPay)
                // Two decimals, so 12.5 shows as 12.50.
                tvPay.text = String.format("立即支付(¥%.2f)", data.orderMoney)
                visible(tvDetail)
                visible(ll_state)
                gone(tv_thank)
                gone(tv_thank_money)
                tvPay.onClick {
                    callback.onPay(position)
                }
            }
            8 -> {
                visible(tvPay)
                tvPay.text = String.format("支付差价(¥%.2f)", data.differenceMoney)
                visible(tvDetail)
                visible(ll_state)
                gone(tv_thank)
                gone(tv_thank_money)
                tvPay.onClick {
                    callback.onPay(position)
                }
            }

            6, 9 -> {
                visible(tvPay)
                tvPay.text = "查看送货图"
                visible(ll_state)
                gone(tvDetail)
                // A fee of exactly 0.0 offers the thank button; any other fee is shown instead,
                // for example 5.0 as 5.00.
                if (data.thankYouFee == 0.0) {
                    visible(tv_thank)
                    tv_thank.onClick { callback.onThank(position) }
                    gone(tv_thank_money)
                } else {
                    gone(tv_thank)
                    visible(tv_thank_money)
                    tv_thank_money.text = String.format("答谢%.2f元", data.thankYouFee)
                }
                tvPay.onClick {
                    // Empty segments are dropped, so "a.jpg,,b.jpg" gives two URLs, and the result
                    // is copied into an ArrayList before the pager opens at the first image.
                    var urls = data.driverImg.split(",").filter { it.isNotEmpty() }
                    urls = ArrayList(urls)
                    context.startActivity<ImagePagerActivity>(ImagePagerActivity.POSITION to 0, ImagePagerActivity.URLS to urls)
                }
            }
            in 1..4, 11 -> {
                gone(tvPay)
                gone(tv_thank)
                gone(tv_thank_money)
                visible(tvDetail)
                visible(ll_state)
            }
            else -> {
                gone(tvPay)
                gone(tvDetail)
                gone(ll_state)
                gone(tv_thank)
                gone(tv_thank_money)
            }
        }

    }

    /**
     * Each method receives the adapter position of the tapped row, as captured when the row was
     * bound.
     */
    interface ClickCallback {
        fun onPay(index: Int)
        fun onCancel(index: Int)
        fun onThank(index: Int)
    }
}
