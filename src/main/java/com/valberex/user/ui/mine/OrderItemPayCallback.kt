/*
 * Each action works on the row at index in the owning fragment's datas, reached through
 * outer.outer, and hands the actual work to the fragment or a subscriber.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.defaultScheduler

import com.valberex.user.dialog.PayThankDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.mine.adapter.LogisticsAdapter

/** The pay, thank and cancel actions of a logistics order row (tabs 4 and 5). */
class OrderItemPayCallback(val outer: TripOrderFragmentAdapterClosure2) : LogisticsAdapter.ClickCallback {
    private val orderFragment get() = outer.outer

    override fun onPay(index: Int) {
        orderFragment.showDialog()
        val order=orderFragment.datas[index]
        // The balance is queried with the order's id and the fragment's type, and the subscriber
        // receives the order and its index.
        HttpManager.queryBalance(order.orderId,orderFragment.type).defaultScheduler().subscribe(TripOrderFragmentAdapterOnPayInlinedRequestByFClosure2x3x1(orderFragment,true,orderFragment,this,order,index))
    }

    override fun onThank(index: Int) {
        PayThankDialog().apply {
            callback=object :PayThankDialog.Callback{
                override fun onOk(way: Int, money: Double) {
                    // The tip goes through pay with the chosen way and amount, for the same row.
                    orderFragment.pay(way,index,money=money)
                }
            }
        }.show(orderFragment.childFragmentManager,"thank")
    }

    override fun onCancel(index: Int) {
        orderFragment.cancelCharterOrder(index)
    }
}
