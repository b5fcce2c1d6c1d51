/*
 * Builds a price breakdown screen for one Order passed in the launching Intent under the key
 * "order". setContentView supplies the layout, and initView then fills it: tv_total gets the
 * headline amount, and ll_detail gets one inflated item_price_detail row per fee that applies.
 * orderType picks between two fixed row sequences. Value 2 gets plain labels, and every other
 * value gets labels that also show the quantity charged for. Rows are appended in the order the
 * checks run, so reordering the checks reorders the screen.
 */
package com.valberex.user.ui.trip

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valberex.user.R
import com.valberex.user.network.entity.Order
import com.valberex.user.ui.TransparentStatusBarActivity

class PriceDetailActivity : TransparentStatusBarActivity() {

    /**
     * Lazy, so the extra is read on first access inside initView, not at construction. The Intent
     * must carry a Parcelable Order under the key "order".
     */
    private val order: Order by lazy {
        intent.getParcelableExtra<Order>("order")
    }

    /**
     * initView looks up tv_total, ll_detail and tv_pin by id, so this layout must contain all
     * three.
     */
    override fun setContentView() = R.layout.activity_price_detail

    override fun initView() {
        setTitle("费用明细")
        // State 7 shows the full order amount instead of the paid amount
        findViewById<TextView>(R.id.tv_total).text = String.format("¥%.2f", if (order.state == 7) {
            order.orderMoney
        } else {
            order.payMoney
        })
        // For orderType 2 the sequence is charges, then every additional fee, then deductions in
        // the order discount, coupon, taxi card, red packet.
        if (order.orderType == 2) {
            // The test is exact, so only a value of exactly 0.0 hides the row. A value like 0.004
            // still adds a row that reads "0.00元".
            if (order.travelMoney != 0.0) {
                // Each row is a fresh inflation of item_price_detail: tv_name holds the label and
                // tv_price the formatted amount. addView appends at the end of ll_detail, which is
                // what makes check order equal display order.
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "打车费"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.travelMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.roadTollMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "过路费"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.roadTollMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.parkMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "停车费"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.parkMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.holidayFee != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "节日费"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.holidayFee)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.tipMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "小费"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.tipMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            // In this branch every additional fee gets a row, even one whose additionalFee is 0.0.
            // A null list adds no rows.
            order.orderAdditionalFeeWarpper?.forEach {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = it.name
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", it.additionalFee)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            // Deductions use the same row layout but prefix a minus sign, so a discountMoney of
            // 5.0 reads "-5.00元".
            if (order.discountMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "折扣"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("-%.2f元", order.discountMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.couponMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "优惠券"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("-%.2f元", order.couponMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.taxiCardMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "打车卡"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("-%.2f元", order.taxiCardMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.redPacketMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "打车红包抵扣"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("-%.2f元", order.redPacketMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
        } else {
            // Only rideType 3 writes tv_pin; for other ride types tv_pin keeps whatever text the
            // layout gives it. spellSuccess 0 selects the "(未拼成)" wording, and any other value
            // selects "(拼成)". A missing peopleNumber counts as 1, so peopleNumber 2 with
            // spellSuccess 1 gives "(拼成)-2人价".
            if (order != null && order?.rideType == 3) {
                if (order != null && order?.spellSuccess == 0) {
                    findViewById<TextView>(R.id.tv_pin).text = "(未拼成)-" + (order?.peopleNumber ?: 1) + "人价"
                } else {
                    findViewById<TextView>(R.id.tv_pin).text = "(拼成)-" + (order?.peopleNumber ?: 1) + "人价"
                }
            }
            // orderType 3 gets a leading row with the full orderMoney, added even when that amount
            // is zero, before the itemised rows.
            if (order.orderType == 3) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "订单总金额"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.orderMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.startMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                // The label embeds the included mileage: startMileage 3.0 with startMoney 10.0
                // gives "起步价（3.00）公里" and "10.00元".
                item.findViewById<TextView>(R.id.tv_name).text = String.format("起步价（%.2f）公里", order.startMileage)
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.startMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.durationMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                // duration is printed with %s, so it appears exactly as its string form, with no
                // rounding.
                item.findViewById<TextView>(R.id.tv_name).text = String.format("时长费（%s）分", order.duration)
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.durationMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.mileageMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                // Mileage is rounded to two decimals in the label, so 12.345 prints as
                // "里程费（12.35）公里" (HALF_UP rounding).
                item.findViewById<TextView>(R.id.tv_name).text = String.format("里程费（%.2f）公里", order.mileage)
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.mileageMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.longDistanceMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                // Follows the same pattern as the mileage row, with the label carrying
                // longDistance and the price carrying longDistanceMoney.
                item.findViewById<TextView>(R.id.tv_name).text = String.format("远途费（%.2f）公里", order.longDistance)
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.longDistanceMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.waitMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                // toInt truncates toward zero, so a wait of 4.9 is shown as "等待费（4）分钟" while the
                // price still shows the full waitMoney.
                item.findViewById<TextView>(R.id.tv_name).text = String.format("等待费（%d）分钟", order.wait.toInt())
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.waitMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.roadTollMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "过路费"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.roadTollMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.parkMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "停车费"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.parkMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.holidayFee != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "节日费"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", order.holidayFee)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            // Unlike the orderType 2 branch, this branch skips additional fees equal to 0.0, so
            // only charged extras get a row.
            order.orderAdditionalFeeWarpper?.forEach {
                if (it.additionalFee != 0.0) {
                    val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                    item.findViewById<TextView>(R.id.tv_name).text = it.name
                    item.findViewById<TextView>(R.id.tv_price).text = String.format("%.2f元", it.additionalFee)
                    findViewById<LinearLayout>(R.id.ll_detail).addView(item)
                }
            }
            // The deduction order here is taxi card, red packet, coupon, discount. The red packet
            // and discount rows also use different labels than in the orderType 2 branch.
            if (order.taxiCardMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "打车卡"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("-%.2f元", order.taxiCardMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.redPacketMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "红包抵扣"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("-%.2f元", order.redPacketMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.couponMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "优惠券"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("-%.2f元", order.couponMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
            if (order.discountMoney != 0.0) {
                val item = layoutInflater.inflate(R.layout.item_price_detail, null)
                item.findViewById<TextView>(R.id.tv_name).text = "活动折扣"
                item.findViewById<TextView>(R.id.tv_price).text = String.format("-%.2f元", order.discountMoney)
                findViewById<LinearLayout>(R.id.ll_detail).addView(item)
            }
        }
    }

    /**
     * Adds no listeners; the screen only displays the breakdown built in initView.
     */
    override fun initClick() {
    }

}
