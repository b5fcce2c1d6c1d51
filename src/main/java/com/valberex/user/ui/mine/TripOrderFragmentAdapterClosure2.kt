/*
 * Builds the order-list adapter for a TripOrderFragment and picks the adapter class from the
 * fragment's type. Every choice is backed by the fragment's own datas list, so changes to that
 * list appear once the adapter is notified. Each invoke call creates a new adapter: types 1 to 3
 * and any unmatched type get TripOrderAdapter, type 6 gets CharterOrderAdapter, and types 4 or 5
 * get LogisticsAdapter.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.defaultScheduler

import com.valberex.user.dialog.PayThankDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Order
import com.valberex.user.ui.mine.adapter.CharterOrderAdapter
import com.valberex.user.ui.mine.adapter.LogisticsAdapter
import com.valberex.user.ui.mine.adapter.TripOrderAdapter

class TripOrderFragmentAdapterClosure2(val orderFragment: TripOrderFragment) :
    () -> HFRecyclerAdapter<Order> {
    /**
     * Returns the same fragment as orderFragment under another name.
     */
    val outer get() = orderFragment

    override fun invoke(): HFRecyclerAdapter<Order> {
        return when (orderFragment.type) {
            in 1..3 -> {
                TripOrderAdapter(orderFragment.datas, TripOrderFragmentAdapterClosure2x1(this))
            }
            6 -> {
                CharterOrderAdapter(orderFragment.datas, TripOrderFragmentAdapterClosure2x2(this))
            }
            4, 5 ->{
                LogisticsAdapter(orderFragment.datas, OrderItemPayCallback(this))
            }
            else -> {
                // For any unmatched type, each string the adapter reports opens a PayThankDialog;
                // rlt must be decimal integer text, or toInt throws NumberFormatException.
                TripOrderAdapter(orderFragment.datas, object : StringCallback{
                    override fun onRlt(rlt: String) {
                        PayThankDialog().apply {
                            callback=object :PayThankDialog.Callback{
                                override fun onOk(way: Int, money: Double) {
                                    // The way and amount picked in the dialog go to the fragment's
                                    // pay, with the parsed number as its second argument.
                                    orderFragment.pay(way,rlt.toInt(),money = money)
                                }
                            }
                        }.show(orderFragment.childFragmentManager,"thank")
                    }
                })
            }
        }
    }
}
