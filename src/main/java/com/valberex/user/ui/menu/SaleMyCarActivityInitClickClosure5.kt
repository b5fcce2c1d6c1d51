/*
 * Opens a SingleWheelDialog listing 20 vehicle level options and writes the chosen string into
 * tv_level, which the submit check requires to be non-empty. It is a function object rather than a
 * click listener, so it is invoked without a view.
 */
package com.valberex.user.ui.menu

import android.widget.TextView

import androidx.core.os.bundleOf

import com.valberex.user.R
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.interfaces.StringCallback

class SaleMyCarActivityInitClickClosure5(private val activity: SaleMyCarActivity):()->Unit{
    override fun invoke() {
        SingleWheelDialog().apply {
            // The same "title" and "data" argument keys as the gearbox picker; the options are
            // shown in list order.
            arguments =
                bundleOf("title" to "选择级别", "data" to arrayListOf("微型车","小型车","紧凑型车","中型车","中大型车","大型车","小型SUV","紧凑型SUV","中型SUV","中大型SUV","大型SUV","紧凑型MPV","中型MPV","中大型MPV","大型MPV","跑车","皮卡","微面","轻客","微卡"))
            show(this@SaleMyCarActivityInitClickClosure5.activity.supportFragmentManager, "level")
            // The callback is set after show(), and the result replaces any earlier level text.
            callback = object : StringCallback {
                override fun onRlt(rlt: String) {
                    this@SaleMyCarActivityInitClickClosure5.activity.findViewById<TextView>(R.id.tv_level)
                        .text=rlt
                }
            }
        }
    }
}
