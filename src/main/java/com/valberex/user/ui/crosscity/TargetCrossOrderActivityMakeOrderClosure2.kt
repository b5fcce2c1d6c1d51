/*
 * Function object that turns a CheckBox into its displayed label text.
 */
package com.valberex.user.ui.crosscity

import android.widget.CheckBox

internal object TargetCrossOrderActivityMakeOrderClosure2 : (CheckBox) -> CharSequence {
        override fun invoke(box: CheckBox): CharSequence {
            return box.text
        }
    }
