/*
 * Lets the user set the missing end of a shuttle leg for an existing order, pick a time and choose
 * car types. initView fills one endpoint from the order. Tapping the other address opens
 * ChoosePositionActivity. onActivityResult stores the chosen place and calls getCarType, which
 * rebuilds cars and ll_type with a taxi row and then requests server models.
 * CarTypeRequestSubscriber appends a row for each server model, or shows the error and retry
 * views, so cars and the rows stay in the same order.
 */
package com.valberex.user.ui.crosscity

import android.app.Activity
import android.content.Intent

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.activity.BaseActivity

import com.valberex.user.R
import com.valberex.user.dialog.ChooseReserveTimeDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.CarPrice
import com.valberex.user.network.entity.Order
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.trip.ChoosePositionActivity

import kotlinx.android.synthetic.main.activity_shuttle_bus.*
import kotlinx.android.synthetic.main.item_shuttke_price.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class ShuttleBusActivity : TransparentStatusBarActivity() {

    /**
     * The coordinates stay 0.0 until initView or a position result sets them, and getCarType
     * treats a 0.0 latitude as unset.
     */
    internal var startLat = 0.0

    internal var startLon = 0.0

    internal var endLat = 0.0

    internal var endLon = 0.0

    //是不是从起始地开始
    internal val isStart by lazy { intent.getBooleanExtra("isStart", true) }

    /**
     * The launching intent must carry a parcelable Order under "order", otherwise the cast throws
     * on first access.
     */
    internal val order: Order by lazy { intent.getParcelableExtra("order") as Order }

    internal var startName = ""

    internal var endName = ""

    /**
     * Holds the formatted form of the picked time, while tv_time shows the display form.
     */
    internal var time = ""

    /**
     * Index-aligned with the rows of ll_type: the taxi is at 0 and server models follow in
     * response order, so server item i is cars[i+1].
     */
    val cars = arrayListOf<CarPrice>()

    override fun setContentView() = R.layout.activity_shuttle_bus

    override fun initView() {
        setTitle("摆渡车")
        // When isStart is true, the order's start becomes this leg's end and the user picks the
        // start; otherwise the order's end becomes this leg's start and the user picks the end.
        if (isStart) {
            endName = order.startAddress
            tv_end.text = endName
            endLat = order.startLat
            endLon = order.startLon
        } else {
            startName = order.endAddress
            tv_start.text = startName
            startLat = order.endLat
            startLon = order.endLon
        }
        tv_passenger_num.text = "${order.peopleNumber}人"
    }


    override fun initClick() {

        tv_start.onClick {
            // onActivityResult reads request code 1 as the start; the city name is empty when
            // isStart is true.
            startActivityForResult<ChoosePositionActivity>(1, "cityName" to if (isStart) {
                ""
            } else {
                order.endCity
            })
        }

        tv_end.onClick {
            // onActivityResult reads request code 2 as the end.
            startActivityForResult<ChoosePositionActivity>(2, "isStart" to false, "cityName" to if (isStart) {
                order.startCity
            } else {
                order.endCity
            })
        }

        tv_time.onClick {
            showTimeDialog()
        }

        tv_passenger_num.onClick(handler = ShuttleBusActivityInitClickClosure4(this@ShuttleBusActivity))

        tv_retry.onClick {
            getCarType()
        }
        tv_action.onClick(handler = ShuttleBusActivityInitClickClosure6(this@ShuttleBusActivity))
    }

    private fun showTimeDialog() {
        val dialog = ChooseReserveTimeDialog()
        dialog.setCallback(object : ChooseReserveTimeDialog.Callback {
            override fun onOk(s: String, formatS: String) {
                tv_time.text = s
                time = formatS
            }
        })
        dialog.show(supportFragmentManager, "time")
    }

    private fun getCarType() {
        // Because initView already set one endpoint, the first pick of the other one is enough to
        // load car types.
        if (startLat != 0.0 && endLat != 0.0) {
            showDialog()
            // Clearing both lists before refilling keeps cars aligned with the rows after each new
            // pick.
            cars.clear()
            ll_type.removeAllViews()
            tv_error.gone()
            tv_retry.gone()

            // The taxi entry is always first; server car models follow it
            cars.add(CarPrice(name = "出租车"))
            val itemView = layoutInflater.inflate(R.layout.item_shuttke_price, ll_type, false)
            itemView.tv_name.text = "出租车"
            itemView.tv_price.text = "打表计费"
            itemView.iv_car.setImageURI("")
            itemView.onClick {
                // Each row toggles on its own, so several car types can be checked at once.
                cars[0].isChecked = !cars[0].isChecked
                itemView.iv_check.isChecked = cars[0].isChecked
            }
            ll_type.addView(itemView)
            // Both points are sent as "lon,lat" strings.
            HttpManager.queryServerCarModel("$startLon,$startLat", "$endLon,$endLat", 1)
                .defaultScheduler().subscribe(CarTypeRequestSubscriber(this, isSwipeRefresh = false))
        }
    }

    /**
     * Results that are not RESULT_OK or have no data are ignored. A missing lat falls back to 0.0,
     * which keeps getCarType from loading.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1 -> {
                    startLat = data.getDoubleExtra("lat", 0.0)
                    startLon = data.getDoubleExtra("lon", 0.0)
                    startName = data.getStringExtra("name") ?: ""
                    tv_start.text = startName
                    getCarType()
                }
                2 -> {
                    endLat = data.getDoubleExtra("lat", 0.0)
                    endLon = data.getDoubleExtra("lon", 0.0)
                    endName = data.getStringExtra("name") ?: ""
                    tv_end.text = endName
                    getCarType()
                }
            }
        }
    }

    private class CarTypeRequestSubscriber(activity: BaseActivity, isSwipeRefresh: Boolean) :
        SimpleRequestSubscriber<ArrayList<CarPrice>>(activity, isSwipeRefresh = isSwipeRefresh) {

        /**
         * The subscriber reaches the activity only through the base type, so both callbacks cast
         * it back.
         */
        override fun onSuccess(data: ArrayList<CarPrice>) {
            (activity as ShuttleBusActivity).apply {
                val inflater = layoutInflater
                data.forEachIndexed { index, carPrice ->
                    cars.add(carPrice)
                    val view = inflater.inflate(R.layout.item_shuttke_price, ll_type, false)
                    view.tv_name.text = carPrice.name
                    view.tv_price.text = "起步价${carPrice.amount.rounded2}元"
                    view.iv_car.setImageURI(carPrice.img)
                    // carCheckClick adds one to index to skip the taxi, so server item 0 toggles
                    // cars[1].
                    view.onClick(handler = carCheckClick(index, view, this))
                    ll_type.addView(view)
                }
            }

        }

        /**
         * The taxi row stays. Retry calls getCarType, which rebuilds everything from scratch.
         */
        override fun onFailed(message: String?) {
            (activity as ShuttleBusActivity).tv_error.visible()
            activity.tv_retry.visible()
        }
    }
}

private val Double.rounded2: String get() = "%.2f".format(this)
