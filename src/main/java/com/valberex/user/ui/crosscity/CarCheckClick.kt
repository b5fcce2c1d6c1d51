package com.valberex.user.ui.crosscity

import android.view.View

import kotlinx.android.synthetic.main.item_shuttke_price.view.*
import kotlinx.coroutines.CoroutineScope

// Offset by one because the taxi entry sits at index 0 of cars
fun carCheckClick(index:Int,view:View,activity:ShuttleBusActivity):suspend CoroutineScope.(View?)->Unit = {
    activity.cars[index+1].isChecked = !activity.cars[index+1].isChecked
    view.iv_check.isChecked = activity.cars[index+1].isChecked
}
