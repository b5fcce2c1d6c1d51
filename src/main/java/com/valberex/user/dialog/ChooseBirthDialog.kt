/*
 * Shows a frameless dialog anchored to the bottom of the screen that lets the user pick a birth
 * date on three wheels for year, month and day. The fourth and fifth wheels are hidden. The year
 * wheel runs from 1900 to the current year. Moving the year rebuilds the month and day wheels, and
 * moving the month rebuilds the day wheel, so no date after today can be picked. Confirming joins
 * the three selected labels into a hyphenated date string, passes it to the callback and then
 * dismisses the dialog.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.gone
import com.valberex.user.R
import kotlinx.android.synthetic.main.dialog_birth_day.view.*
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import java.util.ArrayList
import java.util.Calendar

class ChooseBirthDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_birth_day, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.setLayout(
            matchParent,
            wrapContent
        )
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().wv_4.gone()
        requireView().wv_5.gone()

        // The order matters: setMonth reads the year wheel and setDay reads both wheels. With
        // isFirst set to true, the last entries are preselected, which is today's date.
        setYear()
        setMonth(true)
        setDay(true)
        requireView().wv_1.setOnWheelViewListener { _, _ ->
            setMonth()
            setDay()
        }
        requireView().wv_2.setOnWheelViewListener { _, _ ->
            setDay()
        }
        requireView().tv_cancel.setOnClickListener {
            dismiss()
        }
        requireView().tv_sure.setOnClickListener {
            // For example, the labels 1990年, 05月 and 07日 produce the string 1990-05-07.
            callback?.onOk(
                requireView().wv_1.seletedItem.replace("年", "-") +
                        requireView().wv_2.seletedItem.replace("月", "-") +
                        requireView().wv_3.seletedItem.replace("日", "")
            )
            dismiss()
        }
    }

    private fun setYear() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Wheel index i maps to years[i], so the last index is the current year.
        years.addAll(1900..year)
        requireView().wv_1.setItems(years.map { "${it}年" })
        requireView().wv_1.setSeletion(years.lastIndex)
    }

    private fun setMonth(isFirst: Boolean = false) {
        val nowMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
        // In the current year the months stop at the current one, so in June the list is 1 to 6.
        val endMonth = if (requireView().wv_1.seletedIndex == years.lastIndex) nowMonth else 12
        months.clear()
        months.addAll(1..endMonth)

        val months2 = months.map { "%02d月".format(it) }
        requireView().wv_2.setItems(months2)
        // On later rebuilds the selection resets to the first month.
        requireView().wv_2.setSeletion(if (isFirst) months2.lastIndex else 0)
    }

    private fun setDay(isFirst: Boolean = false) {

        val calendar = Calendar.getInstance()
        // Start from the first day so the chosen month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.YEAR, years[requireView().wv_1.seletedIndex])
        // The labels are zero-padded, so their first two characters are always the month number.
        val month = requireView().wv_2.seletedItem.substring(0, 2)
        calendar.set(Calendar.MONTH, month.toInt() - 1)
        // This gives the month's real length, for example 29 for February 2024 and 28 for February
        // 2023.
        val days = calendar.getActualMaximum(Calendar.DATE)

        val nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val endDay =
            if (requireView().wv_1.seletedIndex == years.lastIndex && requireView().wv_2.seletedIndex == months.lastIndex) nowDay else days

        val dayList = (1..endDay).map { "%02d日".format(it) }
        requireView().wv_3.setItems(dayList)
        requireView().wv_3.setSeletion(if (isFirst) dayList.lastIndex else 0)
    }

    /**
     * The JvmName keeps the generated setter from clashing on the JVM with setCallback below.
     */
    @set:JvmName("assignCallback") var callback: Callback? = null

    interface Callback {
        fun onOk(date: String)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    private val years = ArrayList<Int>()
    private val months = ArrayList<Int>()
}
