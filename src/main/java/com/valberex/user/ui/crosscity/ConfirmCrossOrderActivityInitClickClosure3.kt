/*
 * Opens the passenger-count picker when its view is clicked, capped at the trip's laveSeat value.
 * It applies the chosen number to the order activity through a nested listener that reaches the
 * activity via the click object.
 */
package com.valberex.user.ui.crosscity

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.valberex.user.R
import com.valberex.user.dialog.PassengerCountDialog
import kotlinx.coroutines.CoroutineScope

class ConfirmCrossOrderActivityInitClickClosure3(private val activity:ConfirmCrossOrderActivity):suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, v: View?) {
        val d = PassengerCountDialog()
        d.arguments = bundleOf("max" to activity.data.laveSeat)
        d.setCallback(PassengerCountListener(this))
        d.show(activity.supportFragmentManager,"num")
    }


    private class PassengerCountListener(private val click:ConfirmCrossOrderActivityInitClickClosure3):PassengerCountDialog.Callback{
        override fun onOk(num: Int) {
            // Picking the same count again changes nothing, so the seats and price stay as they
            // are. Otherwise, choosing 3 sets the label to 3人, clears the seat, and fetches a
            // fresh price.
            if(num!= click.activity.passengerCount){
                // a new passenger count invalidates the chosen seats
                val seatInfo = click.activity.findViewById<TextView>(R.id.tv_seat)
                seatInfo.text = ""
                click.activity.passengerCount = num
                val numTv = click.activity.findViewById<TextView>(R.id.tv_passenger_num)
                numTv.text = "${num}人"
                click.activity.getPrice()
            }
        }

    }
}
