/*
 * Click action that opens a CharterReserveTimeDialog with a fixed title and writes the chosen
 * value into tv_year.
 */
package com.valberex.user.ui.menu

import android.widget.TextView
import androidx.core.os.bundleOf
import com.valberex.user.R
import com.valberex.user.dialog.CharterReserveTimeDialog
import com.valberex.user.interfaces.StringCallback

internal class SaleMyCarActivityInitClickClosure12(private val activity: SaleMyCarActivity) : Function0<Unit> {
    override fun invoke() {
        val dialog = CharterReserveTimeDialog()
        dialog.arguments = bundleOf("title" to "年检到期时间")
        // The callback is attached before show, so any choice reaches tv_year. The picked text is
        // copied as is, with no parsing.
        dialog.setCallback(object : StringCallback {
            override fun onRlt(rlt: String) {
                val view = activity.findViewById<TextView>(R.id.tv_year)
                view.text = rlt
            }

        })
        dialog.show(activity.supportFragmentManager, "year")
    }

}
