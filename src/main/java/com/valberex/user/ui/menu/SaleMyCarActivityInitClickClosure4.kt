/*
 * Opens a SingleWheelDialog with two gearbox options on click and copies the chosen string into
 * tv_change, which the submit check requires to be non-empty.
 */
package com.valberex.user.ui.menu

import android.view.View
import android.widget.TextView

import androidx.core.os.bundleOf

import com.valberex.user.R
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.interfaces.StringCallback

class SaleMyCarActivityInitClickClosure4(private val activity: SaleMyCarActivity):View.OnClickListener{
    override fun onClick(v: View?) {
        SingleWheelDialog().apply {
            // The dialog reads its title and options from the "title" and "data" argument keys.
            arguments = bundleOf("title" to "选择变速箱","data" to arrayListOf("手动","自动"))
            show(this@SaleMyCarActivityInitClickClosure4.activity.supportFragmentManager,"dang")
            // Unlike the time picker, the callback is assigned after show() is called.
            callback = object : StringCallback {
                override fun onRlt(rlt: String) {
                    this@SaleMyCarActivityInitClickClosure4.activity.findViewById<TextView>(R.id.tv_change)
                        .text=rlt
                }
            }
        }
    }
}
