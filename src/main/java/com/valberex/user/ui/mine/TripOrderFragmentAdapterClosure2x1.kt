/*
 * Opens a thank-you payment dialog for a list position that arrives as a string.
 */
package com.valberex.user.ui.mine

import com.valberex.user.dialog.PayThankDialog
import com.valberex.user.interfaces.StringCallback

class TripOrderFragmentAdapterClosure2x1(private val outer: TripOrderFragmentAdapterClosure2):StringCallback {
    override fun onRlt(rlt: String) {
        val dialog = PayThankDialog()
        dialog.setCallback(object :PayThankDialog.Callback{
            override fun onOk(way: Int, money: Double) {
                // rlt is parsed as the list index; a nonnumeric string makes toInt throw.
                outer.outer.pay(way,rlt.toInt(),money = money)
            }
        })
        dialog.show(outer.outer.childFragmentManager,"thank")
    }
}
