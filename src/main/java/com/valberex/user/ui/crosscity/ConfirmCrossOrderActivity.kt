/*
 * Confirms a cross-city booking for one shift passed in the intent. initView fills the driver, car
 * and departure fields and tries a first price query. Clicks fetch pickup or drop-off anchors,
 * seat info, or submit the order. Chosen points come back through onActivityResult into the
 * coordinate fields. Every change to location, passenger count or the whole-car choice re-runs
 * getPrice, and makeOrder sends that same state plus the device location held in OkApplication.
 */
package com.valberex.user.ui.crosscity

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import androidx.core.view.isGone
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.toTime
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Shift
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_confirm_cross_order.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ConfirmCrossOrderActivity : TransparentStatusBarActivity() {

    // 已选择的乘车人数
    internal var passengerCount = 0
    // 上车点纬度
    internal var startLat = 0.0
    // 上车点经度
    private var startLon = 0.0
    // 下车点纬度
    internal var endLat = 0.0
    // 下车点经度
    private var endLon = 0.0
    // 里程
    internal var distance = 0.0

    /**
     * Read lazily, so the intent is only touched on first use; the driver, car and shift ids for
     * pricing and ordering all come from this object.
     */
    internal val data by lazy { intent.getParcelableExtra<Shift>("data") }

    /**
     * Only the date part of this value is shown; the time of day comes from the shift's startTime.
     */
    private val time by lazy { intent.getLongExtra("time", 0) }

    // 开始城市名
    internal val startCity by lazy { intent.getStringExtra("startCity") }

    // 结束城市名
    internal val endCity by lazy { intent.getStringExtra("endCity") }

    // 开始城市Id
    internal val startId by lazy { intent.getIntExtra("startId", 0) }

    // 结束城市Id
    internal val endId by lazy { intent.getIntExtra("endId", 0) }

    // 线路Id
    private val lineId by lazy { intent.getIntExtra("lineId", 0) }

    //备注
    private val remarks by lazy {
        // Lazy so findViewById runs after the layout is set; the array order is the order checked
        // remarks are joined in makeOrder.
        arrayOf(
            findViewById<CheckBox>(R.id.remark_1),
            findViewById<CheckBox>(R.id.remark_2),
            findViewById<CheckBox>(R.id.remark_3),
            findViewById<CheckBox>(R.id.remark_4)
        )
    }

    override fun initClick() {
        tv_start.onClick {
            getAnchors(true)
        }

        tv_end.onClick {
            getAnchors(false)
        }

        tv_passenger_num.onClick(handler = ConfirmCrossOrderActivityInitClickClosure3(this@ConfirmCrossOrderActivity))


        tv_seat.onClick {
            // Seat selection needs a passenger count first; with zero, a toast asks for one
            // instead of querying seats.
            if (passengerCount == 0)
                myToast("请选择出行人数")
            else
                getSeatInfo()
        }

        // Choosing the whole car hides the seat group, and getPrice then no longer needs a seat
        // text.
        rg_whole.setOnCheckedChangeListener { _, checkedId ->
            gp_seat.isGone = checkedId == R.id.rb_whole
            getPrice()
        }


        tv_action.onClick(handler = ConfirmCrossOrderActivityInitClickClosure6(this@ConfirmCrossOrderActivity))
    }

    internal fun makeOrder() {
        showDialog()
        HttpManager
            .orderCrossCity(
                data.carId,
                lineId,
                data.lineShiftDriverId,
                data.driverId,
                distance,
                1,
                startLat,
                startLon,
                endLat,
                endLon,
                "${tv_time.text.substring(0, 16)}:00",
                OkApplication.lat,
                OkApplication.lon,
                tv_start.text.toString(),
                tv_end.text.toString(),
                OkApplication.address,
                remarks.filter { it.isChecked }.joinToString(",", transform = TargetCrossOrderActivityMakeOrderClosure2),
                passengerCount,
                tv_seat.text.toString(),
                if (rb_whole.isChecked) 2 else 1,
                data.serverCarModelId,
                data.totalSeat
            )
            .defaultScheduler()
            .subscribe(ConfirmCrossOrderActivityMakeOrderInlinedRequestClosure(this, true, this, this))
    }

    override fun initView() {
        setTitle("确认信息")

        data.run {
            iv_avatar.setImageURI(headImgUrl)
            tv_name.text = "$name $carLicensePlate"
            tv_score.text = "%.1f".format(evaluate)
            tv_car_info.text = "$brand·$carColor"
            tv_count.text = "可乘人数$number"
        }
        // Joins the formatted date, which ends in a space, with the shift's start time. makeOrder
        // later reads this text back.
        tv_time.text = "${time.toTime("yyyy-MM-dd ")}${data.startTime}"

        getPrice()
    }

    private fun getSeatInfo() {
        showDialog()
        // Seats are looked up by the driver's shift id, not by the line.
        HttpManager.querySeat(data.lineShiftDriverId)
            .defaultScheduler()
            .subscribe(ConfirmCrossOrderActivityGetSeatInfoInlinedRequestClosure(this, true, this, this))
    }

    // 获取锚点列表
    private fun getAnchors(isStart: Boolean) {
        showDialog()
        // Anchor points belong to the start or end city, chosen by isStart.
        HttpManager
            .queryLocation(if (isStart) startId else endId)
            .defaultScheduler()
            .subscribe(ConfirmCrossOrderActivityGetAnchorsInlinedRequestClosure(this, true, this, this, isStart))
    }

    internal fun getPrice() {
        // A latitude of 0.0 stands for "not chosen yet". The server is only asked once pickup,
        // drop-off, a passenger count and either a seat text or the whole-car option are all set.
        if (startLat != 0.0 && endLat != 0.0 && passengerCount != 0 &&
            (tv_seat.text.isNotEmpty() || rb_whole.isChecked)
        )
            HttpManager
                .queryOrderMoney(
                    lineId,
                    "$startLon,$startLat",
                    "$endLon,$endLat",
                    passengerCount,
                    tv_seat.text.toString(),
                    if (rb_whole.isChecked) 2 else 1,
                    data.serverCarModelId,
                    data.totalSeat
                )
                .defaultScheduler()
                .subscribe(ConfirmCrossOrderActivityGetPriceInlinedRequestClosure(this, true, this, this))
        else
            tv_money.text = SpanBuilder("预估金额： ")
                .color(this, 0, 5, R.color.black)
                .size(0, 5, 13)
                .build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK)
            data?.run {
                // Request code 1000 marks the pickup point; any other code with RESULT_OK is
                // treated as drop-off.
                if (requestCode == 1000) {
                    tv_start.text = data.getStringExtra("name")
                    startLat = data.getDoubleExtra("lat", 0.0)
                    startLon = data.getDoubleExtra("lon", 0.0)
                } else {
                    tv_end.text = data.getStringExtra("name")
                    endLat = data.getDoubleExtra("lat", 0.0)
                    endLon = data.getDoubleExtra("lon", 0.0)
                }

                // Runs after either point changes, so the estimate follows the latest coordinates.
                getPrice()
            }
    }

    override fun setContentView() = R.layout.activity_confirm_cross_order

}
