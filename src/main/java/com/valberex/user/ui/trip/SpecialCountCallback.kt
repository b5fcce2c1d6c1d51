/*
 * Receives the count picked in the special count dialog, stores it as personCount, shows it in
 * tv_count_special and refreshes the special price.
 */
package com.valberex.user.ui.trip

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valberex.user.R
import com.valberex.user.dialog.SpecialCountDialog

class SpecialCountCallback(private val listener: MapTripFragmentInitClickClosure21) :
    SpecialCountDialog.Callback {
    override fun onOk(count: Int) {
        listener.mapFragment.personCount = count
        val textView: TextView =
            listener.mapFragment.requireView().findViewById(R.id.tv_count_special)
        textView.text = count.toString() + "人"
        // A count of 4 also clicks cl_privacy programmatically before the price refresh, whatever
        // the ride type.
        if (count == 4) {
            val clPrivacy: ConstraintLayout = listener.mapFragment.requireView().findViewById(R.id.cl_privacy)
            clPrivacy.callOnClick()
        }
        //刷新价格
        listener.mapFragment.refreshSpecialPrice()
    }
}
