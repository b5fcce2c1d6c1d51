/*
 * Opens ChooseBirthDialog on click and writes the chosen string into tv_time, the
 * first-registration time that the submit check requires to be non-empty.
 */
package com.valberex.user.ui.menu

import android.view.View
import android.widget.TextView

import com.valberex.user.R
import com.valberex.user.dialog.ChooseBirthDialog

class SaleMyCarActivityInitClickClosure2(val activity: SaleMyCarActivity):View.OnClickListener{
    override fun onClick(v: View?) {
        ChooseBirthDialog()
            .apply {
                // The callback is assigned before show().
                callback = object : ChooseBirthDialog.Callback {
                    override fun onOk(s: String) {
                        this@SaleMyCarActivityInitClickClosure2.activity.findViewById<TextView>(R.id.tv_time).text =
                            s
                    }
                }
                show(this@SaleMyCarActivityInitClickClosure2.activity.supportFragmentManager, "time")
            }
    }
}
