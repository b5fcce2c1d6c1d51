/*
 * Lets the user order a ride from one driver passed in through the intent. initView shows that
 * driver's details and the start point from the intent. Two position pickers send coordinates back
 * through onActivityResult. The action button posts the start, the destination and the driver to
 * HttpManager.addTaxiOrder. The start and end fields are state shared by these methods and are
 * read only when the order is sent. On success it opens TripActivity with the returned id, returns
 * RESULT_OK to its caller and finishes.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.toTime
import com.google.gson.JsonObject
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.DriverInfo
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_target_order.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class TargetOrderActivity : TransparentStatusBarActivity() {
    override fun initClick() {
        iv_call.setOnClickListener {
            callPhone(driver.phone)
        }
        tv_start.setOnClickListener {
            // Request code 1 opens the picker for the start point; onActivityResult sorts results
            // by this code, so the two must match.
            startActivityForResult<ChoosePositionActivity>(1)
        }
        tv_end.setOnClickListener {
            // Request code 2, with isStart set to false, opens the same picker for the
            // destination.
            startActivityForResult<ChoosePositionActivity>(2, "isStart" to false)
        }
        tv_action.setOnClickListener {
            when {
                // Only the destination is checked here; the start keeps whatever initView or the
                // picker last set, with 0.0 coordinates if none were given.
                endName.isEmpty() -> myToast("请选择目的地")
                else -> {
                    // Disabling the button before the request blocks duplicate orders; only a
                    // non-600 error turns it back on.
                    tv_action.isEnabled = false
                    // The order time is the current clock formatted as yyyy-MM-dd HH:mm. The
                    // user's location from OkApplication is sent next to the chosen start, and
                    // type is passed twice.
                    HttpManager.addTaxiOrder(endName, endLat, endLon, 2, type, OkApplication.lat, OkApplication.lon,
                            startName, startLat, startLon, 0, 0, System.currentTimeMillis().toTime("yyyy-MM-dd HH:mm"),
                            driver.id, null, null, null, 1, 1, 0, type)
                            .defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                                override fun onError(code: Int, msg: String) {
                                    // For code 600 the stored token, userId and noPhone are
                                    // removed and the user is sent to log in, while the button
                                    // stays disabled.
                                    if (code == 600) {
                                        super.onError(code, "您的身份已过期，请重新登录")
                                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                        gotoLogin()
                                    } else {
                                        super.onError(code, msg)
                                        tv_action.isEnabled = true
                                    }
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean = true
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    data?.let {
                                        // The trip id is read from the returned object and handed
                                        // to TripActivity together with the same type.
                                        startActivity<TripActivity>("type" to type, "id" to it.optInt("id"))
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                    dismissDialog()
                                }
                            })
                }
            }
        }
    }

    /**
     * Read lazily from the intent on first use, which is in initView, so the extra must be present
     * when the screen opens.
     */
    private val driver: DriverInfo by lazy {
        intent.getParcelableExtra<DriverInfo>("driver")
    }
    private val type: Int by lazy {
        intent.getIntExtra("type", 0)
    }
    /**
     * The start is filled by initView and replaced by picker results; the end is empty until the
     * destination picker returns.
     */
    private var startName: String = ""
    private var startLat: Double = 0.0
    private var startLon: Double = 0.0
    private var endName: String = ""
    private var endLat: Double = 0.0
    private var endLon: Double = 0.0


    override fun initView() {
        title = "扫码叫车"
        startName = intent.getStringExtra("startName")
        startLat = intent.getDoubleExtra("startLat", 0.0)
        startLon = intent.getDoubleExtra("startLon", 0.0)
        tv_start.text = startName
        val driver = driver
        iv_header_home.setImageURI(driver.avatar)
        tv_name.text = driver.name + " " + driver.licensePlate
        tv_car_info.text = driver.brand + "·" + driver.carColor
        tv_score.text = String.format("%.1f", driver.fraction)
        tv_count.text = String.format("%d单", driver.orderNum)
        // Only state 2 enables ordering; any other state disables it, even though the else branch
        // shows the same text as state 2.
        tv_action.isEnabled = driver.state == 2
        tv_action.text = when (driver.state) {
            1 -> "该司机未上班请稍后在下单"
            2 -> "确定"
            3 -> "该司机正在服务请稍后在下单"
            else -> "确定"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a missing result intent leaves the current start and end
        // untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 1: start position, 2: destination
            when (requestCode) {
                1 -> {
                    startLat = data.getDoubleExtra("lat", 0.0)
                    startLon = data.getDoubleExtra("lon", 0.0)
                    startName = data.getStringExtra("name") ?: ""
                    tv_start.text = startName
                }
                2 -> {
                    endLat = data.getDoubleExtra("lat", 0.0)
                    endLon = data.getDoubleExtra("lon", 0.0)
                    // A missing name becomes an empty string, so the destination still counts as
                    // unset when the order is sent.
                    endName = data.getStringExtra("name") ?: ""
                    tv_end.text = endName
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_target_order
    }
}
