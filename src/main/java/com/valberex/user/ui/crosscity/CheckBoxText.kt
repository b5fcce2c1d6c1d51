/*
 * Exposes a function object that returns a CheckBox's current text, so it can be passed wherever a
 * (CheckBox) -> CharSequence is expected.
 */
package com.valberex.user.ui.crosscity

import android.widget.CheckBox

/**
 * 获取checkBox上面的文字
 */
internal object CheckBoxText : (CheckBox) -> CharSequence{
    override fun invoke(p1: CheckBox): CharSequence  = p1.text
}
