/*
 * Books a cross-city ride with the driver passed in the intent. The user picks start city, end
 * city, line, shift, pickup and drop-off points, passenger count and seats; each pick comes back
 * through onActivityResult keyed by request code. Picking an earlier step clears everything after
 * it. Every accepted result then calls getPrice, which asks the server for a fare only when enough
 * state is filled in and otherwise shows a placeholder. makeOrder sends the collected state and
 * relies on line and shift already being set.
 */
package com.valberex.user.ui.crosscity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.toTime
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.DriverInfo
import com.valberex.user.network.entity.Line
import com.valberex.user.network.entity.Shift
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_target_cross_order.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class TargetCrossOrderActivity : TransparentStatusBarActivity() {
    /**
     * Read lazily from the "driver" extra; its id is sent to ShiftActivity and its fields fill the
     * header in initView.
     */
    private val driver: DriverInfo by lazy { intent.getParcelableExtra<DriverInfo>("driver") }
    internal var startId: Int? = null
    /**
     * A latitude of 0.0 means "no point chosen yet", and getPrice checks for it; the longitudes
     * are never checked.
     */
    internal var startLat = 0.0
    private var startLon = 0.0
    internal var endId: Int? = null
    internal var endLat = 0.0
    private var endLon = 0.0
    internal var startCity = ""
    internal var endCity = ""
    internal var line: Line? = null
    internal var shift: Shift? = null
    /**
     * Starts at 1 and is sent with both the price request and the order request.
     */
    internal var passengerCount = 1
    internal var distance = 0.0
    /**
     * The four remark checkboxes; makeOrder joins the checked ones with commas.
     */
    private val remarks by lazy { arrayOf<CheckBox>(findViewById(R.id.remark_1), findViewById(R.id.remark_2), findViewById(R.id.remark_3), findViewById(R.id.remark_4)) }
    override fun setContentView() = R.layout.activity_target_cross_order
    override fun initClick() {
        tv_start_city.onClick {
            startActivityForResult<ChooseCityActivity>(1000)
        }
        tv_end_city.onClick {
            // The end-city picker needs startId as an extra, so the start city must be chosen
            // first.
            if (startId != null)
                startActivityForResult<ChooseCityActivity>(1001, "startId" to startId)
            else
                myToast("请先选择起点")
        }
        tv_shift.onClick {
            if (line != null)
                startActivityForResult<ShiftActivity>(1013, "data" to line, "driverId" to driver.id)
            else
                myToast("请先选择线路")
        }
        // Choosing the whole car hides the seat picker, and the price is fetched again because the
        // mode (2 whole car, 1 otherwise) is part of the request.
        rg_whole.setOnCheckedChangeListener { _, checkedId ->
            gp_seat.visibility = if (checkedId == R.id.rb_whole) View.GONE else View.VISIBLE
            getPrice()
        }
        tv_start.onClick { getAnchors(true) }
        tv_end.onClick { getAnchors(false) }
        tv_passenger_num.onClick(handler = TargetCrossOrderActivityInitClickClosure7(this))
        findViewById<TextView>(R.id.tv_seat).onClick { getSeatInfo() }

        tv_action.onClick(handler = TargetCrossOrderActivityInitClickClosure9(this))
    }

    override fun initView() {
        setTitle("确认班次")
        driver.apply {
            iv_avatar.setImageURI(avatar)
            tv_name.text = "$name $licensePlate"
            tv_car_info.text = "$brand·$carColor"
            tv_score.text = "%.1f".format(fraction)
        }
    }

    private fun queryLine() {
        showDialog()
        defaultScheduler(HttpManager.queryLines(startId!!, endId!!)).subscribe(TargetCrossOrderActivityQueryLineInlinedRequestClosure(this, true, this, this, this))
    }

    private fun getAnchors(flag: Boolean) {
        if (shift != null) {
            showDialog()
            // True looks up points for the start city and false for the end city; a shift must be
            // chosen before either.
            val id = if (flag) startId!! else endId!!
            defaultScheduler(HttpManager.queryLocation(id)).subscribe(TargetCrossOrderActivityGetAnchorsInlinedRequestClosure(this, true, this, this, flag))
        } else {
            myToast("请先选择班次")
        }
    }

    private fun getSeatInfo() {
        if (shift != null) {
            showDialog()
            defaultScheduler(HttpManager.querySeat(shift!!.lineShiftDriverId)).subscribe(TargetCrossOrderActivityGetSeatInfoInlinedRequestClosure(this, true, this, this))
        } else {
            myToast("请先选择班次")
        }
    }

    fun getPrice() {
        // The fare is requested only when line, shift and both latitudes are set and either seats
        // are chosen or the whole car is checked, so a whole-car booking can be priced with empty
        // seat text.
        if (line != null && shift != null && startLat != 0.0 && endLat != 0.0 && (tv_seat.text.isNotEmpty() || rb_whole.isChecked))
            // Coordinates are sent as "lon,lat" strings, and the mode is 2 for the whole car and 1
            // otherwise.
            defaultScheduler(HttpManager.queryOrderMoney(line!!.id, "$startLon,$startLat", "$endLon,$endLat", passengerCount, tv_seat.text.toString(), if (rb_whole.isChecked) 2 else 1, shift!!.serverCarModelId,shift!!.totalSeat))
                    .subscribe(TargetCrossOrderActivityGetPriceInlinedRequestClosure(this@TargetCrossOrderActivity, true, this@TargetCrossOrderActivity, this@TargetCrossOrderActivity))
        else
            tv_money.text = SpanBuilder("预估金额：¥--").color(this@TargetCrossOrderActivity, 0, 5, R.color.black).size(0, 5, 13).build()
    }

    fun makeOrder() {
        showDialog()
        // The shift text is "yyyy-MM-dd " (11 characters) followed by the start time, so its first
        // 16 characters keep the date plus five characters of time, such as HH:mm, and ":00" adds
        // the seconds.
        defaultScheduler(HttpManager.orderCrossCity(shift!!.carId, line!!.id, shift!!.lineShiftDriverId, shift!!.driverId, distance, 2, startLat, startLon, endLat, endLon, "${tv_shift.text.toString().substring(0, 16)}:00", OkApplication.lat, OkApplication.lon, tv_start.text.toString(), tv_end.text.toString(), OkApplication.address, remarks.filter { it.isChecked }.joinToString(",", transform = TargetCrossOrderActivityMakeOrderClosure2), passengerCount, tv_seat.text.toString(), if (rb_whole.isChecked) 2 else 1, shift!!.serverCarModelId,shift!!.totalSeat))
                .subscribe(TargetCrossOrderActivityMakeOrderInlinedRequestClosure(this, true, this, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, or picks with no data, change nothing and do not call getPrice.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // A new start city clears the end city, line, shift, points, seats and both
                // latitudes.
                1000 -> {
                    // Defaults to 0 when the extra is missing.
                    startId = data.getIntExtra("id", 0)
                    startCity = data.getStringExtra("city") ?: ""
                    tv_start_city.text = data.getStringExtra("name")
                    endId = null
                    tv_end_city.text = ""
                    line = null
                    shift = null
                    tv_shift.text = ""
                    tv_start.text = ""
                    tv_end.text = ""
                    tv_seat.text = ""
                    tv_count.text = ""
                    startLat = 0.0
                    endLat = 0.0
                }
                1001 -> {
                    endId = data.getIntExtra("id", 0)
                    endCity = data.getStringExtra("city") ?: ""
                    tv_end_city.text = data.getStringExtra("name")
                    line = null
                    shift = null
                    tv_shift.text = ""
                    tv_start.text = ""
                    tv_end.text = ""
                    tv_seat.text = ""
                    tv_count.text = ""
                    startLat = 0.0
                    endLat = 0.0
                    // Once both city ids are known, the lines between them are loaded.
                    queryLine()
                }
                // A chosen pickup point fills in the start coordinates, which getPrice needs.
                1010 -> {
                    tv_start.text = data.getStringExtra("name")
                    startLat = data.getDoubleExtra("lat", 0.0)
                    startLon = data.getDoubleExtra("lon", 0.0)
                }
                1011 -> {
                    tv_end.text = data.getStringExtra("name")
                    endLat = data.getDoubleExtra("lat", 0.0)
                    endLon = data.getDoubleExtra("lon", 0.0)
                }
                // A new line keeps both cities but clears the shift and everything after it.
                1012 -> {
                    line = data.getParcelableExtra("line")
                    shift = null
                    tv_shift.text = ""
                    tv_start.text = ""
                    tv_end.text = ""
                    tv_seat.text = ""
                    tv_count.text = ""
                    startLat = 0.0
                    endLat = 0.0
                }
                1013 -> {
                    shift = data.getParcelableExtra("shift")
                    // Date prefix from the "time" extra plus the shift's start time; makeOrder
                    // later cuts this text back down to a timestamp.
                    tv_shift.text = toTime(data.getLongExtra("time", 0L), "yyyy-MM-dd ") + shift?.startTime
                    tv_count.text = "可乘人数" + shift?.number
                    // Seats are cleared for the new shift, so pricing waits for a new seat choice
                    // unless the whole car is checked.
                    tv_seat.text = ""
                }
            }
            // Runs after every accepted result, so the fare shown always follows the latest
            // choices.
            getPrice()
        }
    }
}
