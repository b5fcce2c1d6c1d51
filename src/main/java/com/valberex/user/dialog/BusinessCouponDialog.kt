/*
 * In onViewCreated, adds one TextView per coupon from the "data" argument to the ll_coupon list,
 * in list order. The window is frameless, centred and 85% of the screen wide. The OK button only
 * closes the dialog.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.valberex.user.R
import com.valberex.user.network.entity.BusinessCoupon

/**
 * Tells the rider which merchant coupons ("data") a finished order has given them, one line each.
 */
class BusinessCouponDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_business_coupon, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or non-List argument adds no lines, and elements of other types are skipped.
        val list = view.findViewById<LinearLayout>(R.id.ll_coupon)
        (arguments?.getSerializable("data") as? List<*>)?.filterIsInstance<BusinessCoupon>()?.forEach {
            list.addView(TextView(requireContext()).apply {
                // Type 1 shows the spend threshold and discount with two decimals, so 100 and 10
                // give "满100.00元减10.00元". Any other type shows the content text.
                text = if (it.type == 1) String.format("%s %s：满%.2f元减%.2f元", it.merchantName, it.name, it.fullAmount, it.discount)
                else String.format("%s %s：%s", it.merchantName, it.name, it.content)
                setTextColor(ContextCompat.getColor(context, R.color.textColor))
                // Padding is in pixels: 12 above and 12 below each line.
                setPadding(0, 12, 0, 12)
            })
        }
        view.findViewById<View>(R.id.tv_ok).setOnClickListener { dismiss() }
    }
}
