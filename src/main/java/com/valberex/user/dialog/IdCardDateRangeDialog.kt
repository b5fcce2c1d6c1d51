/*
 * Lets the user pick an ID card validity period on three linked wheels (year, month, day) in a
 * bottom sheet. The same wheels serve both ends: switching the radio group to the end tab stores
 * the current wheel values as the start date, and the user then sets the end date or ticks the
 * forever box. Confirming checks that the period is longer than 60 days and passes "start，end" to
 * the callback. A year change rebuilds the months and days, and a month change rebuilds the days,
 * so the wheels to the right reset to their first entry.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.parserTime

import com.valberex.user.R

import java.util.Calendar

import kotlinx.android.synthetic.main.dialog_id_card_range.*

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class IdCardDateRangeDialog : DialogFragment() {

    @set:JvmName("assignCallback") var callback: Callback? = null
    private val years = ArrayList<Int>()
    private val months = ArrayList<Int>()
    /**
     * Start date as yyyy-MM-dd text, set only when the end tab is checked and empty until then.
     */
    private var start = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_id_card_range, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(
            matchParent,
            wrapContent
        ) //设置dialog宽度
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: setDay reads the year and month selections made by the two calls before
        // it.
        setYear()
        setMonth()
        setDay()

        wv_1.setOnWheelViewListener { _, _ ->
            setMonth()
            setDay()
        }
        wv_2.setOnWheelViewListener { _, _ ->
            setDay()
        }

        tv_cancel.setOnClickListener {
            dismiss()
        }

        rg_title.setOnCheckedChangeListener { _, i ->
            if (i == R.id.rb_end) {
                // Wheel labels become a date string, e.g. "2024年" + "03月" + "05日" gives
                // "2024-03-05".
                val a = wv_1.seletedItem.replace("年", "-")
                val b = wv_2.seletedItem.replace("月", "-")
                val c = wv_3.seletedItem.replace("日", "")
                start = "$a$b$c"
                cb_forever.visibility = View.VISIBLE
            } else {
                cb_forever.visibility = View.GONE
            }
        }

        tv_sure.setOnClickListener {
            if(rb_start.isChecked){
                myToast("请选择结束时间")
            } else {
                var time = if (cb_forever.isChecked) {
                    "长期"
                } else {
                    val a = wv_1.seletedItem.replace("年", "-")
                    val b = wv_2.seletedItem.replace("月", "-")
                    val c = wv_3.seletedItem.replace("日", "")
                    "$a$b$c"
                }

                var enough = true
                if (time != "长期") {
                    val start = parserTime(start, "yyyy-MM-dd")
                    val end = parserTime(time, "yyyy-MM-dd")
                    // Whole days between the dates, with the parsed times treated as milliseconds;
                    // e.g. 2024-01-01 to 2024-03-01 is 60 days, which is rejected because more
                    // than 60 are required.
                    val r = (end - start) / 1000 / 60 / 60 / 24
                    if (r <= 60) {
                        enough = false
                    }
                }
                if (!enough) {
                    myToast("证件有效期必须大于 60 天")
                } else {
                    // Uses the start field text here, not the parsed value, joined to the end with
                    // a full-width comma; the end may be the forever label.
                    callback?.onOk("$start，$time")
                    dismiss()
                }
            }
        }
    }

    private fun setYear() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Years run from 1920 to 20 years past the current one, and only the last entry caps its
        // months.
        years.addAll((1920..year + 20).toList())
        wv_1.setItems(years.map { "${it}年" })
        wv_1.setSeletion(years.indexOf(2023))
    }

    private fun setMonth() {
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1 //注意要加1
        val lastIndex = wv_1.seletedIndex == years.lastIndex

        // In the last listed year the months stop at the current month, e.g. in July only 01月 to
        // 07月 are shown.
        val max = if (lastIndex) month else 12

        months.clear()
        months.addAll((1..max).toList())
        wv_2.setItems(months.map { String.format("%02d月", it) })
        wv_2.setSeletion(0)
    }

    private fun setDay() {
        val ins = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.YEAR, years[wv_1.seletedIndex])
            set(Calendar.MONTH, wv_2.seletedItem.substring(0, 2).toInt() - 1)
        }
        val maxDay = ins.getActualMaximum(Calendar.DAY_OF_MONTH)//当前月的最大天数（能比较灵活地算出闰年2月是29天)

        val dd = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        val aa = wv_1.seletedIndex == years.lastIndex
        val bb = wv_2.seletedIndex == months.lastIndex
        // Days stop at today's day of month only when both the last year and its last month are
        // selected; otherwise the month length is used, such as 29 for February 2024.
        val max = if (aa && bb) dd else maxDay
        wv_3.setItems((1..max).toList().map { String.format("%02d日", it) })
        wv_3.setSeletion(0)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    public interface Callback {
        fun onOk(s: String)
    }

}
