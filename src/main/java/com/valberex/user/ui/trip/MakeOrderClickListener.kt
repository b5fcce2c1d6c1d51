package com.valberex.user.ui.trip

import android.view.View
import androidx.core.os.bundleOf
import com.valberex.user.dialog.SpecialCountDialog

/**
 * The express car's order button: asks how many people ride, then places the order
 * (MapTripFragmentInitClickClosure22x1).
 */
class MakeOrderClickListener(val mapFragment: MapTripFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = SpecialCountDialog()
        dialog.arguments = bundleOf("count" to mapFragment.personCount)
        dialog.callback = MapTripFragmentInitClickClosure22x1(this)
        dialog.show(mapFragment.childFragmentManager, "count")
    }
}
