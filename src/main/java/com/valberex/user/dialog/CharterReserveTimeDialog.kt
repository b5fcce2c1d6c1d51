/*
 * Bottom-sheet picker for a booking date with three wheels for year, month and day, returned to
 * the caller as a "yyyy-MM-dd" string. The earliest date offered is tomorrow: setYear stores now
 * plus one day in the shared calendar, and setMonth and setDay read that calendar to trim the
 * first year and first month. The wheels depend on each other in order: a year change rebuilds
 * months and then days, and a month change rebuilds days. setCallback must be called before
 * confirmation for the result to be delivered.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.view.WheelView
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import java.util.Calendar
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class CharterReserveTimeDialog : DialogFragment() {
    /**
     * Shared with setMonth and setDay; setYear sets it to tomorrow, so it has to run before either
     * of them.
     */
    private val calendar = Calendar.getInstance()
    private var callback: StringCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_time_wheel, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Full screen width and content height, pinned to the bottom edge.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString("title")
        // With no "title" argument, a default prompt is shown; its first six characters are bolded
        // and sized 16.
        requireView().findViewById<TextView>(R.id.tv_title).text = if (title.isNullOrEmpty()) {
            SpanBuilder("选择用车时间(上下滑动选择)")
                    .size(0, 6, 16)
                    .bold(0, 6)
                    .build()
        } else {
            title
        }
        // Only three wheels are used, so the fourth and fifth are hidden.
        requireView().findViewById<WheelView>(R.id.wv_4).gone()
        requireView().findViewById<WheelView>(R.id.wv_5).gone()
        setYear()
        setMonth()
        setDay()
        requireView().findViewById<WheelView>(R.id.wv_1).setOnWheelViewListener { _, _ ->
            setMonth()
            setDay()
        }
        requireView().findViewById<WheelView>(R.id.wv_2).setOnWheelViewListener { _, _ ->
            setDay()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_action).setOnClickListener {
            // Joins the three labels, for example "03月" becomes "03-" and "07日" becomes "07",
            // which yields year-month-day separated by dashes.
            callback?.onRlt("${requireView().findViewById<WheelView>(R.id.wv_1).seletedItem.replace("年", "-")}${requireView().findViewById<WheelView>(R.id.wv_2).seletedItem.replace("月", "-")}${requireView().findViewById<WheelView>(R.id.wv_3).seletedItem.replace("日", "")}")
            dismiss()
        }
    }

    private fun setYear() {
        calendar.timeInMillis = System.currentTimeMillis() + 3600 * 24 * 1000
        val year = calendar.get(Calendar.YEAR)

        // Lists 21 years, starting with tomorrow's year.
        requireView().findViewById<WheelView>(R.id.wv_1).setItems((0..20).map { "${it + year}年" })
        requireView().findViewById<WheelView>(R.id.wv_1).setSeletion(0)
    }

    private fun setMonth() {

        val min: Int
        // Calendar.MONTH is zero-based, hence +1. Only the first year is limited to months from
        // tomorrow's month onward; every later year offers 01 to 12.
        min = if (requireView().findViewById<WheelView>(R.id.wv_1).seletedIndex == 0) calendar.get(Calendar.MONTH) + 1 else 1
        requireView().findViewById<WheelView>(R.id.wv_2).setItems((min..12).map { String.format("%02d月", it) })
        // Resetting to index 0 keeps the selection valid after the list shrinks.
        requireView().findViewById<WheelView>(R.id.wv_2).setSeletion(0)
    }

    private fun setDay() {
        val min: Int
        // The day list starts at tomorrow's day only when both the first year and the first month
        // are selected. For example, if tomorrow is the 15th of a 30-day month, it lists 15日 to
        // 30日.
        min = if (requireView().findViewById<WheelView>(R.id.wv_1).seletedIndex == 0 && requireView().findViewById<WheelView>(R.id.wv_2).seletedIndex == 0)
            calendar.get(Calendar.DAY_OF_MONTH)
        else 1

        val c = Calendar.getInstance()
        // Setting day 1 first lets the month be set without rolling into the next month when the
        // current day is past that month's end.
        c[Calendar.DAY_OF_MONTH] = 1
        // Relies on the labels beginning with a four-digit year and a two-digit month, as produced
        // by setYear and setMonth.
        c[Calendar.YEAR] = requireView().findViewById<WheelView>(R.id.wv_1).seletedItem.substring(0, 4).toInt()
        c[Calendar.MONTH] = requireView().findViewById<WheelView>(R.id.wv_2).seletedItem.substring(0, 2).toInt() - 1
        val max = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        requireView().findViewById<WheelView>(R.id.wv_3).setItems((min..max).map { String.format("%02d日", it) })
        requireView().findViewById<WheelView>(R.id.wv_3).setSeletion(0)
    }

    fun setCallback(callback: StringCallback) {
        this.callback = callback
    }
}
