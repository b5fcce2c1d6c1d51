/*
 * Click listener that opens a SetRedPackageDialog tagged "red" in the fragment manager, with
 * RedPackageCallback wired to receive the chosen amount.
 */
package com.valberex.user.ui.trip

import android.view.View

import com.valberex.user.dialog.SetRedPackageDialog

class MapTripFragmentInitClickClosure13(val mapFragment: MapTripFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = SetRedPackageDialog()
        dialog.callback = RedPackageCallback(this)
        val fm = mapFragment.fragmentManager
        dialog.show(fm!!, "red")
    }
}
