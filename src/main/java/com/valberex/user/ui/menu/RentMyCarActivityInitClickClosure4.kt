/*
 * Opens SelectLicenseDialog and copies the string it returns into both tv_license and
 * activity.parm.license. The submit handler rejects the form while parm.license is empty and sends
 * it as pickUpCarCarCertificates.
 */
package com.valberex.user.ui.menu

import android.view.View
import android.widget.TextView

import com.valberex.user.R
import com.valberex.user.dialog.SelectLicenseDialog
import com.valberex.user.interfaces.StringCallback

class RentMyCarActivityInitClickClosure4(val activity: RentMyCarActivity) : View.OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        val dialog = SelectLicenseDialog()
        dialog.show(activity.supportFragmentManager, "license")
        dialog.setCallback(object : StringCallback {
            /**
             * 结果回调
             */
            override fun onRlt(rlt: String) {
                activity.findViewById<TextView>(R.id.tv_license).text = rlt
                activity.parm.license = rlt
            }
        })
    }
}
