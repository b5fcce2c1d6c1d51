/*
 * Handles the reply to an order request. A success with data re-enables the taxi and special
 * action buttons, opens TripActivity with the fragment's type and the returned order id, and calls
 * back on the map fragment. An error with code 600 clears the stored login keys and opens login,
 * while other errors get the base handling and re-enable both buttons.
 */
package com.valberex.user.ui.trip

import android.widget.TextView

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optInt

import com.google.gson.JsonObject
import com.valberex.user.R

import org.jetbrains.anko.startActivity

class MapTripFragmentMakeOrderInlinedRequestByFClosure(
    private val fragment: BaseFragment
    , private val showToast: Boolean
    , helper: RequestHelper?
    , private val mapFragment: MapTripFragment,
    mapFragment1: MapTripFragment
) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        // Null data skips both the button reset and the navigation.
        data?.let {
            val jsonObject: JsonObject = it as JsonObject
            val tvTaxi: TextView = mapFragment.requireView().findViewById(R.id.tv_action_taxi)
            tvTaxi.isClickable = true
            val tvSpecial: TextView = mapFragment.requireView().findViewById(R.id.tv_action_special)
            tvSpecial.isClickable = true
            // A missing id key sends id 0 to TripActivity.
            mapFragment.requireActivity().startActivity<TripActivity>(
                "type" to mapFragment.type
                ,"id" to jsonObject.optInt("id", 0)
            )
            mapFragment.back()
        }

    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        // Code 600 skips re-enabling the buttons.
        if (code == 600) {
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        } else {
            super.onError(code, msg)
            val tvTaxi: TextView = mapFragment.requireView().findViewById(R.id.tv_action_taxi)
            tvTaxi.isClickable = true
            val tvSpecial: TextView = mapFragment.requireView().findViewById(R.id.tv_action_special)
            tvSpecial.isClickable = true
        }

    }
}
