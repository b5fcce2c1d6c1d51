/*
 * Opens a wheel dialog offering two gear choices. The picked label is shown in et_dang and stored
 * in activity.parm.dang, which the submit handler requires to be non-empty and sends as gear.
 */
package com.valberex.user.ui.menu

import android.view.View
import android.widget.TextView

import androidx.core.os.bundleOf

import com.valberex.user.R
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.interfaces.StringCallback

class RentMyCarActivityInitClickClosure3(val activity: RentMyCarActivity) : View.OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        val dialog = SingleWheelDialog()
        dialog.arguments = bundleOf(
            "title" to "选择挡位",
            "data" to arrayListOf("手动挡", "自动挡")
        )
        dialog.show(activity.supportFragmentManager, "dang")
        dialog.setCallback(object : StringCallback {
            /**
             * 结果回调
             */
            override fun onRlt(rlt: String) {
                activity.findViewById<TextView>(R.id.et_dang).text = rlt
                // The label text itself is stored, so the displayed value and the submitted gear
                // are always the same string.
                activity.parm.dang = rlt
            }
        })
    }
}
