/*
 * When invoked, it opens a CharterReserveTimeDialog and writes the string that dialog reports into
 * the time view, which the submit handler later requires to be non-empty.
 */
package com.valberex.user.ui.charter

import android.view.View
import android.widget.TextView
import com.valberex.user.R
import com.valberex.user.dialog.CharterReserveTimeDialog
import com.valberex.user.interfaces.StringCallback
import kotlinx.coroutines.CoroutineScope

// Click handler that lets the user pick the reservation date.
internal class CharterFragmentOnFirstVisibleToUserClosure2(private val fragment: CharterFragment) :
    suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        val dialog = CharterReserveTimeDialog()
        dialog.setCallback(object : StringCallback {
            override fun onRlt(rlt: String) {
                with(fragment.requireView().findViewById<TextView>(R.id.tv_time)) {
                    text = rlt
                }
            }
        })
        // The !! on getFragmentManager() throws if the fragment has no fragment manager, so this
        // must run while it is attached.
        dialog.show(fragment.getFragmentManager()!!, "time")
    }
}
