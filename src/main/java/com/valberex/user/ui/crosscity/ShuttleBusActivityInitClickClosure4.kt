/*
 * Click handler that opens a PassengerCountDialog with "max" set to 6 and shows it under the tag
 * "num". When the user confirms, the chosen count plus 人 is written into tv_passenger_num, for
 * example 3 becomes "3人".
 */
package com.valberex.user.ui.crosscity

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.valberex.user.R
import com.valberex.user.dialog.PassengerCountDialog
import kotlinx.coroutines.CoroutineScope

internal class ShuttleBusActivityInitClickClosure4(private val shuttleActivity: ShuttleBusActivity) :
    suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        val dialog = PassengerCountDialog()
        dialog.arguments = bundleOf("max" to 6)
        dialog.callback = object : PassengerCountDialog.Callback {
            override fun onOk(num: Int) {
                shuttleActivity.findViewById<TextView>(R.id.tv_passenger_num).text = "${num}人"
            }
        }
        dialog.show(shuttleActivity.supportFragmentManager, "num")
    }
}
