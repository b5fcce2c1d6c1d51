/*
 * Click listener that opens a SpecialCountDialog in the child fragment manager, seeded with the
 * current personCount under the "count" argument, with SpecialCountCallback receiving the chosen
 * count.
 */
package com.valberex.user.ui.trip

import android.view.View

import androidx.core.os.bundleOf

import com.valberex.user.dialog.SpecialCountDialog

class MapTripFragmentInitClickClosure21(val mapFragment: MapTripFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = SpecialCountDialog()
        dialog.arguments = bundleOf("count" to mapFragment.personCount)
        dialog.callback = SpecialCountCallback(this)
        dialog.show(mapFragment.childFragmentManager, "count")
    }
}
