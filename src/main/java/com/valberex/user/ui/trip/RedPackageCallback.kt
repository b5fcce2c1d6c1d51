/*
 * Receives the amount picked in the red package dialog, stores it as the fragment's tipMoney and
 * shows it in tv_tips through a %d format.
 */
package com.valberex.user.ui.trip

import android.widget.TextView

import com.valberex.user.R
import com.valberex.user.dialog.SetRedPackageDialog

class RedPackageCallback(private val listener: MapTripFragmentInitClickClosure13): SetRedPackageDialog.Callback {
    override fun onOk(money: Int) {
        listener.mapFragment.tipMoney = money
        val textView: TextView = listener.mapFragment.requireView().findViewById(R.id.tv_tips)
        textView.text = String.format("小费%d元", listener.mapFragment.tipMoney)
    }
}
