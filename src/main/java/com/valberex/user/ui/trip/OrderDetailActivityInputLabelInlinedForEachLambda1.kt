/*
 * Keeps the activity's checkList in step with one label checkbox. Checking adds the box's text and
 * unchecking removes it. That list later forms the evaluation's label string.
 */
package com.valberex.user.ui.trip

import android.widget.CheckBox
import android.widget.CompoundButton

internal class OrderDetailActivityInputLabelInlinedForEachLambda1(private val checkBox:CheckBox,private val activity:OrderDetailActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked){
            activity.checkList.add(checkBox.text.toString())
        }else{
            activity.checkList.remove(checkBox.text.toString())
        }
    }
}
