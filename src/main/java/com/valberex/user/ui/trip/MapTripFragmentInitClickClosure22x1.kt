/*
 * Count callback used by MakeOrderClickListener: it stores the chosen count, shows it in
 * tv_count_special and then places the order.
 */
package com.valberex.user.ui.trip

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valberex.user.R
import com.valberex.user.dialog.SpecialCountDialog

class MapTripFragmentInitClickClosure22x1(val listener: MakeOrderClickListener) :
    SpecialCountDialog.Callback {
    override fun onOk(count: Int) {
        listener.mapFragment.personCount = count
        val textView: TextView =
            listener.mapFragment.requireView().findViewById(R.id.tv_count_special)
        textView.text = "${count}人"
        // Only a count of 4 with rideType 3 clicks the cl_privacy row programmatically, and this
        // happens before makeOrder runs.
        if (count == 4 && listener.mapFragment.rideType == 3) {
            val clPrivacy: ConstraintLayout = listener.mapFragment.requireView().findViewById(R.id.cl_privacy)
            clPrivacy.callOnClick()
        }
        listener.mapFragment.makeOrder()
    }
}
