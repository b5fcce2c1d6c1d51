/*
 * Runs when the passenger-count control is clicked: with a shift selected it opens a count dialog
 * capped at the shift's remaining seats, otherwise it only shows a toast asking for a shift first.
 */
package com.valberex.user.ui.crosscity

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.dialog.PassengerCountDialog
import kotlinx.coroutines.CoroutineScope

class TargetCrossOrderActivityInitClickClosure7(private val owner: TargetCrossOrderActivity) :
    suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        if (owner.shift != null) {
            PassengerCountDialog().apply {
                arguments= bundleOf("max" to owner.shift?.laveSeat)
                setCallback(object : PassengerCountDialog.Callback {
                    override fun onOk(num: Int) {
                        // Picking the same count does nothing; a new count clears the seat label,
                        // so a seat must be picked again before a shared-ride submit, then updates
                        // the count label and reprices.
                        if (num !=owner.passengerCount){
                            owner.findViewById<TextView>(R.id.tv_seat).text=""
                            owner.passengerCount = num
                            owner.findViewById<TextView>(R.id.tv_passenger_num).text = "${num}人"
                            owner.getPrice()
                        }
                    }
                })
            }.show(owner.supportFragmentManager, "num")
        }else{
            owner.myToast("请先选择班次")
        }
    }
}
