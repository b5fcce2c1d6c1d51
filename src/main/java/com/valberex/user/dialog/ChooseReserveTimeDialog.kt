/*
 * A bottom-sheet picker for a reservation time, built from three wheels: day, hour and minute.
 * setDay fills the day wheel and selects the first date, then setHour and setMin fill the other
 * two. Each later wheel's range depends on the earlier wheels' selections, so the listeners
 * rebuild them in that order. On confirm, the selections are joined into a display string and a
 * "yyyy-MM-dd HH:mm" string, both passed to the callback.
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
import cn.sinata.xldutils.utils.toTime
import cn.sinata.xldutils.view.WheelView

import com.valberex.user.R

import java.util.Calendar

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * 时间选择弹窗
 */
class ChooseReserveTimeDialog : DialogFragment() {

    /**
     * If the title argument is null or empty, a default title is used instead.
     */
    private val title by lazy { arguments?.getString("title") }
    /**
     * When true, the day wheel offers one more date after the others.
     */
    private val isArrive by lazy {
        arguments?.getBoolean("isArrive") ?: false
    }

    /**
     * This is set only through setCallback; if it is null, confirming still dismisses the dialog
     * but reports nothing.
     */
    private var callback: Callback? = null

    /**
     * The earliest time that can be picked is now plus 21 minutes (21·60·1000 = 1,260,000 ms),
     * fixed when the dialog is created.
     */
    private var startTime = System.currentTimeMillis() + 21 * 60 * 1000

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_time_wheel, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window fills the screen width, takes only the height its content needs, and is
        // anchored to the bottom edge.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the title's own characters are set to size 16 and bold; the "(上下滑动选择)" suffix keeps
        // the default style.
        if (title.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_title).text = SpanBuilder("选择用车时间(上下滑动选择)")
                .size(0, "选择用车时间".length, 16)
                .bold(0, "选择用车时间".length)
                .build()
        } else {
            requireView().findViewById<TextView>(R.id.tv_title).text =
                SpanBuilder("$title(上下滑动选择)").size(0, title!!.length, 16)
                    .bold(0, title!!.length).build()
        }

        // Only wv_1 to wv_3 are used, so the other two wheels are hidden.
        requireView().findViewById<WheelView>(R.id.wv_4).gone()
        requireView().findViewById<WheelView>(R.id.wv_5).gone()

        setDay()
        setHour()
        setMin()

        // The hour wheel is rebuilt before the minute wheel because setMin reads wv_2's index,
        // which setHour resets to 0.
        requireView().findViewById<WheelView>(R.id.wv_1).setOnWheelViewListener { _, _ ->
            setHour()
            setMin()
        }
        requireView().findViewById<WheelView>(R.id.wv_2).setOnWheelViewListener { _, _ ->
            setMin()
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_action).setOnClickListener {

            // ximMonth holds the current year, not a month.
            val nowMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
            val ximMonth = Calendar.getInstance().get(Calendar.YEAR)


            // The first argument is either "现在" or the wheel texts joined together. For example,
            // "05月03日" + "14点"→"14:" + "30分"→"30" gives "05月03日14:30".
            callback?.onOk(
                if (requireView().findViewById<WheelView>(R.id.wv_1).seletedIndex == 0) "现在" else requireView().findViewById<WheelView>(
                    R.id.wv_1
                ).seletedItem + requireView().findViewById<WheelView>(R.id.wv_2).seletedItem.replace(
                    "点",
                    ":"
                ) + requireView().findViewById<WheelView>(
                    R.id.wv_3
                ).seletedItem.replace("分", ""),

                if (requireView().findViewById<WheelView>(R.id.wv_1).seletedIndex == 0) {
                    // Choosing "现在" reports the moment of the tap, not startTime.
                    System.currentTimeMillis().toTime("yyyy-MM-dd HH:mm")
                } else {
                    // a month earlier than the current one belongs to next year
                    (if (requireView().findViewById<WheelView>(R.id.wv_1).seletedItem.substring(
                            0,
                            2
                        ).toInt() < nowMonth
                    ) ximMonth + 1 else ximMonth).toString() + "-" + requireView().findViewById<WheelView>(
                        R.id.wv_1
                    ).seletedItem.replace("月", "-").replace("日", " ") + requireView().findViewById<WheelView>(
                        R.id.wv_2
                    ).seletedItem.replace("点", ":") + requireView().findViewById<WheelView>(
                        R.id.wv_3
                    ).seletedItem.replace("分", "")
                }
            )
            dismiss()
        }
    }

    /**
     * 设置天数
     */
    private fun setDay() {
        // The date is kept as today, and the time is moved to 23:56 to serve as a late-day cutoff.
        val calendar = Calendar.getInstance()

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 56)
        // If startTime is already past the cutoff but still falls today, today is left out and the
        // dates start from the following day.
        if (startTime >= calendar.timeInMillis && startTime.toTime("yyyy-MM-dd") == calendar.timeInMillis.toTime("yyyy-MM-dd")) {
            if (isArrive) {
                requireView().findViewById<WheelView>(R.id.wv_1).setItems(
                    listOf(
                        "现在",
                        (startTime + 1000 * 60 * 60 * 24).toTime("MM月dd日"),
                        (startTime + 1000 * 60 * 60 * 24 * 2).toTime("MM月dd日")
                    )
                )
            } else {
                requireView().findViewById<WheelView>(R.id.wv_1).setItems(
                    listOf(
                        "现在",
                        (startTime + 1000 * 60 * 60 * 24).toTime("MM月dd日")
                    )
                )
            }
        } else {
            if (isArrive) {
                requireView().findViewById<WheelView>(R.id.wv_1).setItems(
                    listOf(
                        "现在",
                        startTime.toTime("MM月dd日"),
                        (startTime + 1000 * 60 * 60 * 24).toTime("MM月dd日"),
                        (startTime + 1000 * 60 * 60 * 24 * 2).toTime("MM月dd日")
                    )
                )
            } else {
                requireView().findViewById<WheelView>(R.id.wv_1).setItems(
                    listOf(
                        "现在",
                        startTime.toTime("MM月dd日"),
                        (startTime + 1000 * 60 * 60 * 24).toTime("MM月dd日")
                    )
                )
            }
        }
        // Index 1 is the first real date, so the picker opens on a date rather than on "现在".
        requireView().findViewById<WheelView>(R.id.wv_1).setSeletion(1)
    }

    /**
     * 设置小时
     */
    private fun setHour() {
        // Only index 1 starts the hours at startTime's hour. For example, if it is now 10:50,
        // startTime is 11:11 and the hours run from 11 to 23; any other date starts at 0.
        val nn =
            if (requireView().findViewById<WheelView>(R.id.wv_1).seletedIndex == 1) {
                startTime.toTime("HH").toInt()
            } else {
                0
            }
        // Index 0 ("现在") shows a single "——" placeholder instead of hours.
        requireView().findViewById<WheelView>(R.id.wv_2).setItems(
            if (requireView().findViewById<WheelView>(R.id.wv_1).seletedIndex == 0) arrayListOf(
                "——"
            ) else
                (nn..23).map { String.format("%02d点", it) }
        )
        // Resetting the hour wheel to its first entry keeps setMin's index check consistent.
        requireView().findViewById<WheelView>(R.id.wv_2).setSeletion(0)
    }

    /**
     * 设置分钟
     */
    private fun setMin() {


        // Minutes start at startTime's minute only when both the first date and its first hour are
        // selected; otherwise they run from 00 to 59.
        if (requireView().findViewById<WheelView>(R.id.wv_1).seletedIndex == 0) {
            requireView().findViewById<WheelView>(R.id.wv_3).setItems(
                arrayListOf("——")
            )
        } else if (requireView().findViewById<WheelView>(R.id.wv_1).seletedIndex == 1 && requireView().findViewById<WheelView>(R.id.wv_2).seletedIndex == 0) {
            requireView().findViewById<WheelView>(R.id.wv_3).setItems(
                (startTime.toTime("mm").toInt()..59).map { String.format("%02d分", it) }
            )
        } else {
            requireView().findViewById<WheelView>(R.id.wv_3).setItems(
                (0..59).map { String.format("%02d分", it) })
        }
        // The minute wheel always reopens on its first entry after a rebuild.
        requireView().findViewById<WheelView>(R.id.wv_3).setSeletion(0)
    }

    /**
     * This must be called before the user confirms, or the result is dropped.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * onOk receives the display text and the full formatted date-time.
     */
    interface Callback {
        fun onOk(s: String, formatS: String)
    }

}
