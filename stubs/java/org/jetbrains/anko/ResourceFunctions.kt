// Stand-in for anko-commons (org.jetbrains.anko): the resource setters the app calls as functions. They live in their
// own file because their JVM names are those of the property setters in Commons.kt.
@file:JvmName("AnkoResourceFunctions")

package org.jetbrains.anko

import android.view.View
import android.widget.TextView

fun TextView.setTextColorResource(colorId: Int) {
    textColorResource = colorId
}

fun View.setBackgroundColorResource(colorId: Int) {
    backgroundColorResource = colorId
}
