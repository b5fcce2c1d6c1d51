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

internal class TripOrderFragmentAdapterClosure2(val orderFragment: TripOrderFragment) :
    () -> HFRecyclerAdapter<Order> {

    override fun invoke(): HFRecyclerAdapter<Order> {
        return when (orderFragment.type) {
            in 1..3 -> {
                TripOrderAdapter(orderFragment.datas, TripOrderFragmentAdapterClosure2x1(this))
            }
            6 -> {
                CharterOrderAdapter(orderFragment.datas, TripOrderFragmentAdapterClosure2x2(this))
            }
            4, 5 ->{
                LogisticsAdapter(orderFragment.datas, object : LogisticsAdapter.ClickCallback {
                    override fun onPay(index: Int) {
                        orderFragment.showDialog()
                        val order=orderFragment.datas[index] as Order
                        HttpManager.queryBalance(order.orderId,orderFragment.type).defaultScheduler().subscribe(TripOrderFragmentAdapterOnPayInlinedRequestByFClosure2x3x1(orderFragment,true,orderFragment,this,order,index))
                    }

                    override fun onThank(index: Int) {
                        PayThankDialog().apply {
                            callback=object :PayThankDialog.Callback{
                                override fun onOk(way: Int, money: Double) {
                                    orderFragment.pay(way,index,money=money)
                                }
                            }
                        }.show(orderFragment.childFragmentManager,"thank")
                    }

                    override fun onCancel(index: Int) {
                        orderFragment.cancelCharterOrder(index)
                    }
                })
            }
            else -> {
                TripOrderAdapter(orderFragment.datas, object : StringCallback{
                    override fun onRlt(rlt: String) {
                        PayThankDialog().apply {
                            callback=object :PayThankDialog.Callback{
                                override fun onOk(way: Int, money: Double) {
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
