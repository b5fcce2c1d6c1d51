/*
 * Handles a tap on a row of ShiftActivity's shift list, reading the shift at the tapped position.
 * A shift with neither a car nor free seats brings up a dialog that offers to call for a vehicle.
 * Any other shift either opens ConfirmCrossOrderActivity or is returned straight to the calling
 * screen, depending on the activity's driverId. In both cases the chosen day's time is sent along
 * with it.
 */
package com.valberex.user.ui.crosscity

import android.os.Parcelable
import android.view.View
import android.widget.RadioGroup

import androidx.core.os.bundleOf

import cn.sinata.xldutils.callPhone

import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog

import org.jetbrains.anko.startActivityForResult

// 班次列表点击
class ShiftActivityInitClickClosure5(private val activity: ShiftActivity) : (View, Int) -> Unit {
    /**
     * The position indexes activity.shifts directly, so it must fall inside that list.
     */
    override fun invoke(view: View, position: Int) {
        // Both values must be 0 to reach the prompt; a shift with carId 0 but seats left goes on
        // to ordering.
        if (activity.shifts[position].carId == 0 && activity.shifts[position].laveSeat == 0) {
            val dialog = TipDialog()
            dialog.arguments = bundleOf("msg" to "是否需要为您调度车辆？", "ok" to "是")
            dialog.setCallback(object : TipDialog.OnClickCallback {
                override fun onOk() {
                    // Only Ok dials OkApplication.phoneService; Cancel closes without any action.
                    activity.callPhone(OkApplication.phoneService)
                }

                override fun onCancel() {
                }
            })
            dialog.show(activity.supportFragmentManager, "tip")
        } else {
            if (activity.driverId == 0)
                // Opens the confirm screen with request code 1, forwarding the cities and ids from
                // this activity's intent (ids default to 0). The time is the timeArray entry at
                // the child index of the checked rg_day button, so timeArray must line up with
                // that group's children.
                activity.startActivityForResult<ConfirmCrossOrderActivity>(
                    1,
                    "data" to activity.shifts[position],
                    "startCity" to activity.intent.getStringExtra("startCity"),
                    "endCity" to activity.intent.getStringExtra("endCity"),
                    "startId" to activity.intent.getIntExtra("startId",0),
                    "endId" to activity.intent.getIntExtra("endId",0),
                    "lineId" to activity.data.id,
                    "time" to activity.timeArray[activity.findViewById<RadioGroup>(R.id.rg_day).indexOfChild(activity.findViewById<View>(activity.findViewById<RadioGroup>(R.id.rg_day).checkedRadioButtonId))]
                )
            else {
                // -1 equals Activity.RESULT_OK; the incoming intent is reused, with shift and time
                // added.
                activity.setResult(
                    -1, activity.intent.putExtra(
                        "shift", activity.shifts[position] as Parcelable
                    ).putExtra("time", activity.timeArray[activity.findViewById<RadioGroup>(R.id.rg_day).indexOfChild(activity.findViewById<View>(activity.findViewById<RadioGroup>(R.id.rg_day).checkedRadioButtonId))])
                )
                // Finishing hands the result back to the screen that started this one.
                activity.finish()
            }

        }
    }
}
