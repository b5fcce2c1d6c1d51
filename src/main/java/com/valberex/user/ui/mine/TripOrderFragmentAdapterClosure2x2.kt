/*
 * Maps per-order list actions: delete goes to the charter-cancel confirmation, and thank opens a
 * thank-you dialog.
 */
package com.valberex.user.ui.mine

import com.valberex.user.dialog.PayThankDialog
import com.valberex.user.interfaces.OrderCallback

class TripOrderFragmentAdapterClosure2x2(private val outer: TripOrderFragmentAdapterClosure2):OrderCallback {
    override fun onDel(position: Int) {
        outer.outer.cancelCharterOrder(position)
    }

    override fun onThank(position: Int) {
        val dialog = PayThankDialog()
        dialog.setCallback(object : PayThankDialog.Callback{
            override fun onOk(way: Int, money: Double) {
                // A nonzero money makes pay choose the thank-you fee request.
                outer.outer.pay(way,position,money = money)
            }
        })
        dialog.show(outer.outer.childFragmentManager,"thank")
    }
}
