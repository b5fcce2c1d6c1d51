/*
 * Lets the user pick a day and see the shifts for a line from the `data` extra, shown in a
 * refreshable list. `setDay` builds six day timestamps from `firstTime` into `timeArray` and
 * labels the `rg_day` buttons with them. `getData` turns the checked button's index into one of
 * those timestamps and queries the server for it, so `setDay` must run before any `getData`;
 * `initView` does this before `onResume` starts the first load. Picking a date in the pop-up
 * calendar resets `firstTime` and rebuilds the strip, and past dates are intercepted.
 */
package com.valberex.user.ui.crosscity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.toTime
import cn.sinata.xldutils.utils.toWeek
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Line
import com.valberex.user.network.entity.Shift
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.crosscity.adapter.ShiftAdapter

import kotlinx.android.synthetic.main.activity_shift.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ShiftActivity : TransparentStatusBarActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener,
    CalendarView.OnCalendarInterceptListener {
    /**
     * Start of the day strip: it begins as the current time and is replaced by the clicked
     * calendar day's millis.
     */
    private var firstTime = System.currentTimeMillis()
    /**
     * Holds one timestamp per day button, in the same order as `rg_day`'s children.
     */
    val timeArray = arrayListOf<Long>()
    val data by lazy {
        intent.getParcelableExtra("data") as Line
    }
    val shifts = arrayListOf<Shift>()
    val adapter = ShiftAdapter(shifts)
    /**
     * 0 when the extra is missing; 0 means no driver filter, so null is sent in the query, and it
     * also chooses the title.
     */
    val driverId by lazy {
        intent.getIntExtra("driverId", 0)
    }

    override fun initClick() {
        // The calendar panel and its backdrop are always shown and hidden together; a tap on the
        // backdrop hides both.
        tv_more.onClick {
            if (cl_calendar.visibility == View.GONE) {
                cl_calendar.visible()
                bg.visible()
            } else {
                cl_calendar.gone()
                bg.gone()
            }
        }
        bg.onClick {
            bg.gone()
            cl_calendar.gone()
        }
        iv_last.onClick {
            calendar.scrollToPre()
        }
        iv_next.onClick {
            calendar.scrollToNext()
        }
        // Item clicks are handled by `ShiftActivityInitClickClosure5`, which is given this
        // activity.
        adapter.setOnItemClickListener(ShiftActivityInitClickClosure5(this))
    }

    override fun initView() {
        title = if (driverId == 0) "选择车辆" else "选择班次"
        tv_start.text = data.startAddress
        tv_end.text = data.endAddress

        lv_shift.setLayoutManager(LinearLayoutManager(this))
        lv_shift.mode = SwipeRefreshRecyclerLayout.Mode.Top
        lv_shift.setOnRefreshListener(this)
        lv_shift.setAdapter(adapter)

        setDay()

        // Any change of the checked day reloads the list with the refresh spinner.
        rg_day.setOnCheckedChangeListener { group, checkedId ->
            getData()
        }

        initCalendar()
    }

    override fun onResume() {
        super.onResume()
        // Reloads without the spinner each time the screen comes to the front; on first start this
        // is the initial load, after `initView` has filled `timeArray`.
        getData(false)
    }


    private fun initCalendar() {
        tv_date.text = calendar.curYear.toString() + "年" + calendar.curMonth + "月"
        calendar.scrollToCurrent()
        calendar.setOnMonthChangeListener { year, month ->
            tv_date.text = year.toString() + "年" + month + "月"
        }
        calendar.setOnCalendarInterceptListener(this)
        calendar.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Only user clicks move the strip.
                if (!isClick) return
                calendar?.let {
                    firstTime = calendar.timeInMillis
                    setDay()
                    // Re-checking an already checked `RadioButton` fires no change listener, so
                    // the list is loaded directly here; otherwise checking `rb_1` triggers the
                    // `rg_day` listener, which loads.
                    if (rb_1.isChecked) {
                        getData()
                    } else {
                        rb_1.isChecked = true
                    }
                    bg.gone()
                    cl_calendar.gone()
                }
            }

        })
    }

    private fun getData(isRefresh: Boolean = true) {
        // The position of the checked button in `rg_day` selects its timestamp, which is sent as a
        // yyyy-MM-dd date.
        val time = timeArray[rg_day.indexOfChild(findViewById<View>(rg_day.checkedRadioButtonId))]
        val dataTime = toTime(time, "yyyy-MM-dd")
        if (isRefresh) {
            lv_shift.setRefreshing(true)
        }
        HttpManager.queryDriver(dataTime, data.id, if (driverId == 0) null else driverId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<Shift>>(this@ShiftActivity) {
                    override fun onSuccess(msg: String?, data: ArrayList<Shift>?) {
                        lv_shift.setRefreshing(false)
                        shifts.clear()
                        shifts.addAll(data!!)
                        adapter.notifyDataSetChanged()
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // Code 600 is treated as an expired session: the message is replaced,
                        // token, userId and noPhone are removed from preferences, and login opens.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                            lv_shift.setRefreshing(false)
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }
                })
    }

    private fun setDay() {
        timeArray.clear()
        // Six timestamps in fixed 86,400,000 ms steps; for example, noon on the 5th gives noon of
        // the 5th through the 10th. `rg_day` needs at least six `TextView` children for the labels
        // below.
        val arrayList = (0L until 6L).map {
            firstTime + it * 24 * 60 * 60 * 1000
        }
        val list = arrayList
        timeArray.addAll(list)
        list.forEachIndexed { index, we ->
            var time = toTime(we, "MM/dd")
            // Drops a leading month zero, so "03/07" becomes "3/07".
            if (time.startsWith("0")) {
                time = time.substring(1)
            }
            // The label shows the today word when the day shares the current calendar date;
            // otherwise it shows the weekday from `toWeek`.
            val week = if (toTime(we, "yyyy-MM-dd") == toTime(System.currentTimeMillis(), "yyyy-MM-dd")) {
                "今天"
            } else {
                toWeek(we, "周")
            }
            (rg_day[index] as TextView).text = "$time\n$week"
        }
    }

    override fun onRefresh() {
        getData()
    }

    override fun setContentView(): Int {
        return R.layout.activity_shift
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK from a launched screen is passed back to the caller and this screen
        // closes; other result codes are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Zero-padded yyyy-MM-dd strings sort the same way as the dates, so only days before today
     * return true; today itself can be picked.
     */
    override fun onCalendarIntercept(calendar: Calendar): Boolean {
        //点击的小于今天，拦截
        return toTime(calendar.timeInMillis, "yyyy-MM-dd").compareTo(toTime(System.currentTimeMillis(), "yyyy-MM-dd")) < 0
    }

    override fun onLoadMore() {

    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
    }
}
