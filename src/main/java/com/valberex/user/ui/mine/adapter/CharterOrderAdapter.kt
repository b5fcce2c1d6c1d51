/*
 * Shows charter orders with booking time, trip time, day count, vehicle model and a coloured
 * status. The order state and the thank-you fee decide which of the delete, thank and thank-amount
 * views appear. Delete and thank taps are forwarded to an OrderCallback with the row position.
 */
package com.valberex.user.ui.mine.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.visible

import com.valberex.user.R
import com.valberex.user.interfaces.OrderCallback
import com.valberex.user.network.entity.Order

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

data class CharterOrderAdapter(val datas: ArrayList<Order>, private val callback: OrderCallback) : HFRecyclerAdapter<Order>(datas, R.layout.item_charter_order) {
    override fun onBind(holder: ViewHolder, position: Int, data: Order) {
        // Inside run, bare names such as state and time are the Order's fields.
        data.run {
            val tvThanks = holder.bind(R.id.tv_thank)
            val icDel = holder.bind(R.id.iv_del)
            val tvThankM = holder.bind(R.id.tv_thank_money) as TextView
            val vClick = holder.bind(R.id.vClick)
            //时间
            holder.setText(R.id.tv_time, orderTime)
            //用车时间
            holder.setText(R.id.tv_trip_time, time)
            //包车天数
            holder.setText(R.id.tv_day, String.format("%d天", carTime))
            //旅游车型
            holder.setText(R.id.tv_car_model, serverCarModel)
            //状态
            holder.setText(R.id.tv_state, charterState)
            (holder.bind(R.id.tv_state) as TextView).textColorResource = charterStateColor
            // Every branch sets all four views explicitly, so a recycled row never keeps
            // visibility from its previous order.
            when (state) {
                // State 1 allows deletion and hides all thank-you views.
                1 -> {
                    tvThanks.gone()
                    tvThankM.gone()
                    icDel.visible()
                    vClick.visible()
                }

                // In state 2 the thank button appears only when no fee has been paid, which is
                // checked by exact equality with 0.0. The delete icon stays invisible but keeps
                // its space.
                2 -> {

                    when {
                        thankYouFee == 0.0 -> {
                            tvThankM.gone()
                            tvThanks.visible()
                            vClick.visible()
                            icDel.invisible()
                        }
                        else -> {
                            tvThanks.gone()
                            vClick.gone()
                            icDel.gone()
                            tvThankM.visible()
                            val moneyText = String.format("答谢%.2f元", thankYouFee)
                            tvThankM.text = moneyText
                        }
                    }
                }

                else -> {//其他状态
                    tvThanks.gone()
                    tvThankM.gone()
                    icDel.gone()
                    vClick.gone()
                }
            }

            // Listeners are attached on every bind whatever the state. Views set to gone receive
            // no taps.
            icDel.onClick {
                callback.onDel(position)
            }

            tvThanks.setOnClickListener {
                callback.onThank(position)
            }
        }


    }


}
