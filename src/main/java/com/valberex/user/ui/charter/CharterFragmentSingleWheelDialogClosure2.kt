/*
 * Builds the duration picker: a SingleWheelDialog titled and filled from fragment.days. The chosen
 * string is shown in the duration view and turned into a day count, then the fragment
 * recalculates.
 */
package com.valberex.user.ui.charter

import android.widget.TextView
import androidx.core.os.bundleOf
import com.valberex.user.R
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.interfaces.StringCallback

internal class CharterFragmentSingleWheelDialogClosure2(private val fragment: CharterFragment) : () -> SingleWheelDialog {
    override fun invoke(): SingleWheelDialog {
        val dialog = SingleWheelDialog()
        dialog.arguments = bundleOf("title" to "选择用车时长", "data" to fragment.days)
        dialog.setCallback(object : StringCallback {
            override fun onRlt(rlt: String) {
                with(fragment.requireView().findViewById<TextView>(R.id.tv_duration)) {
                    text = rlt
                    // Day is the 1-based position of the choice in days, so the third entry gives
                    // 3; a string not found gives indexOf -1 and so day 0, which submit rejects.
                    fragment.day = fragment.days.indexOf(rlt) + 1
                    fragment.calculate()
                }
            }
        })
        return dialog
    }
}
