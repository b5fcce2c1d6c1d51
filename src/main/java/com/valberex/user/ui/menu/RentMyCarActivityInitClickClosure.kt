/*
 * Click handler that opens a single-choice wheel dialog listing a fixed set of vehicle categories;
 * the chosen text is shown in tv_category and stored as parm.category.
 */
package com.valberex.user.ui.menu

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.valberex.user.R
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.interfaces.StringCallback

class RentMyCarActivityInitClickClosure(private val rentActivity: RentMyCarActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        SingleWheelDialog().apply {
            this.arguments = bundleOf(
                "title" to "选择类别",
                "data" to arrayListOf("大巴", "中巴", "面包车", "商务车", "豪华轿车", "新能源车", "普通轿车", "跑车", "SUV", "特殊车辆", "出租车", "货车")
            )
            this.show(rentActivity.supportFragmentManager, "category")
            // A pick writes the same string to the label and to parm.category, so the two stay
            // equal; nothing is sent to the server here.
            this.setCallback(object : StringCallback {
                override fun onRlt(rlt: String) {
                    rentActivity.findViewById<TextView>(R.id.tv_category)
                        .text = rlt
                    rentActivity.parm.category = rlt
                }
            })
        }
    }
}
