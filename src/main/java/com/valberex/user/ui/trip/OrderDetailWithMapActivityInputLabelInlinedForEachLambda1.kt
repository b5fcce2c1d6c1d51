/*
 * Keeps checkList in step with one label checkbox, adding its text when it is checked and removing
 * it when it is unchecked.
 */
package com.valberex.user.ui.trip

import android.widget.CheckBox
import android.widget.CompoundButton

internal class OrderDetailWithMapActivityInputLabelInlinedForEachLambda1(
    private val view: CheckBox,
    private val mapActivity: OrderDetailWithMapActivity
) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        if (isChecked) {
            // checkList holds label texts, which the rating submit later joins with commas.
            mapActivity.checkList.add(view.text.toString())
        } else {
            mapActivity.checkList.remove(view.text.toString())
        }
    }
}
