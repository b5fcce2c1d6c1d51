/*
 * Builds the wheel picker LogisticsFragment uses to change its urgent fee; a pick updates the
 * fragment's fastMoney and redraws the fee and total-price labels in its view.
 */
package com.valberex.user.ui.logistics

import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.utils.SpanBuilder
import com.valberex.user.R
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.interfaces.StringCallback

internal class LogisticsFragmentTipsDialogClosure2 internal constructor(private val fragment: LogisticsFragment) : Function0<SingleWheelDialog> {
    override fun invoke(): SingleWheelDialog {
        return SingleWheelDialog().apply {
            arguments = bundleOf(
                "title" to "修改加急金额",
                "subTitle" to "加急费用归司机所有，添加将提高应答率",
                "data" to (1..20).map { "${it}元" }
            )
            setCallback(object : StringCallback {
                override fun onRlt(rlt: String) {
                    fragment.run {
                        view!!.findViewById<TextView>(R.id.tv_tips).text = rlt
                        // Strip the trailing currency unit to get the amount
                        fastMoney = rlt.substring(0, rlt.length - 1).toInt()
                        // Total is rebuilt from orderMoney on every pick, so picks replace rather
                        // than add up; e.g. orderMoney 30.0 with 15元 gives 物流费用¥45.00.
                        val price = "物流费用¥%.2f".format(orderMoney + fastMoney)
                        // Range 0 to 4 styles only the four-character label, leaving the amount
                        // unstyled.
                        view!!.findViewById<TextView>(R.id.tv_price).text =
                            SpanBuilder(price)
                                .color(activity!!, 0, 4, R.color.textColor)
                                .size(0, 4, 14)
                                .build()
                    }
                }
            })
        }
    }
}
