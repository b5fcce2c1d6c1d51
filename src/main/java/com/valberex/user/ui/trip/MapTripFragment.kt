/*
 * Drives the home map and the order panel through state shared in this fragment's fields. When the
 * camera stops and no order is being prepared, getPoi takes the centre as the start, refreshes the
 * driver count and searches nearby places. Picking a destination (request 2) sets isOrdering and
 * swaps the ads for the order panel. For type 1 it also loads car types, whose cards and prices
 * refreshSpecialPrice fills. makeOrder sends every collected field, and back() clears the order
 * inputs and returns to the map.
 */
package com.valberex.user.ui.trip

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.ioScheduler
import cn.sinata.xldutils.utils.toTime
import cn.sinata.xldutils.visible
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiSearch
import com.tbruyelle.rxpermissions2.RxPermissions
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.CarPrice
import com.valberex.user.ui.MainActivity
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_map_trip.*
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * The home tab for express cars (type 1) and taxis (type 2): the start is the place nearest the map's centre, the
 * destination is picked from a list; then the car type, the ride type (pooled, exclusive, fixed price), riders and
 * tip are chosen and the order is placed (TripActivity follows it).
 */
class MapTripFragment : BaseFragment() {
    var type = 1
        /**
         * Set from outside only through setType, which just stores it, or through changeType,
         * which also resets the panel and reloads data.
         */
        private set
    /**
     * 3 selects cl_pin and the pooled price, 2 selects cl_one and buyNowAmount, and any other
     * value selects cl_privacy and amount.
     */
    var rideType = 1
    var carTypeId = 0
    /**
     * Position of the chosen card in ll_type; getCarType resets it to 0, and refreshSpecialPrice
     * writes the price into that child.
     */
    var carTypeIndex = 0
    var nowCarType = CarPrice()
    var tipMoney = 0
    /**
     * Starts at 1 and is reset to 1 by back; it feeds both the pooled prices and the rider count
     * sent with the order.
     */
    var personCount = 1
    var startName = ""
    var startLat = 0.0
    var startLon = 0.0
    private var endName = ""
    private var endLat = 0.0
    private var endLon = 0.0
    /**
     * Null means the rider orders for themselves, and makeOrder then sends 0 in the argument that
     * is otherwise 1.
     */
    private var passengers: String? = null
    private var passengersPhone: String? = null
    /**
     * True from a destination pick until back(); while it is true, camera moves no longer replace
     * the start.
     */
    private var isOrdering = false
    private var poiDisposable: Disposable? = null

    /**
     * The cast fails on first use if the host is not MainActivity.
     */
    val mainActivity by lazy { activity as MainActivity }
    private val aMap: AMap by lazy { mMapView.map }

    override fun contentViewId() = R.layout.fragment_map_trip

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map view needs onCreate with the saved state before the map can be used; the other
        // lifecycle calls are forwarded at the end of the class.
        mMapView.onCreate(savedInstanceState)
    }

    override fun onFirstVisibleToUser() {
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {}

            override fun onCameraChangeFinish(p0: CameraPosition?) {
                // Skipped while ordering, so panning the map cannot move the start of an order
                // being prepared.
                if (!isOrdering && p0 != null) getPoi(p0.target.latitude, p0.target.longitude)
            }
        })
        tv_start.setOnClickListener { startActivityForResult<ChoosePositionWithMapActivity>(1) }
        tv_end.setOnClickListener { startActivityForResult<ChoosePositionActivity>(2, "isStart" to false) }
        tv_other.setOnClickListener { startActivityForResult<OrderOtherActivity>(3) }
        tv_tips.setOnClickListener(MapTripFragmentInitClickClosure13(this))
        tv_count_special.setOnClickListener(MapTripFragmentInitClickClosure21(this))
        tv_action_special.setOnClickListener(MakeOrderClickListener(this))
        tv_action_taxi.setOnClickListener { makeOrder() }
        tv_retry.setOnClickListener { getCarType() }
        cl_pin.setOnClickListener { chooseRideType(3) }
        cl_privacy.setOnClickListener { chooseRideType(1) }
        cl_one.setOnClickListener { chooseRideType(2) }
        onBindHelper(RxPermissions(requireActivity()).request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(MapTripFragmentGetRxPermissionDisposableClosure {
                aMap.isMyLocationEnabled = true
                // The lambda turns on the my-location layer and centres the map on
                // OkApplication.lat and lon at zoom 15.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(OkApplication.lat, OkApplication.lon), 15f))
            }))
        getNotice()
        HttpManager.getAds(2, OkApplication.chooseCityCode).defaultScheduler()
            .subscribe(MapTripFragmentGetBottomAdsInlinedRequestByFClosure(this, false, this, this))
    }

    private fun getPoi(lat: Double, lon: Double) {
        // The coordinates are stored first because getDriverNum reads startLat and startLon.
        startLat = lat
        startLon = lon
        getDriverNum()
        // Disposing the previous search stops an older result from arriving after a newer one.
        poiDisposable?.dispose()
        val poiSearch = PoiSearch(requireContext(), PoiSearch.Query("", "190000", ""))
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(lat, lon), 1000)
        poiDisposable = Flowable.just(poiSearch).ioScheduler()
            .flatMap(MapTripFragmentGetPoiClosure2(poiSearch))
            .subscribeWith(MapTripFragmentGetPoiClosure(this))
    }

    fun getDriverNum() {
        HttpManager.getDriverNum(startLat, startLon, type).defaultScheduler()
            .subscribe(MapTripFragmentGetDriverNumInlinedRequestByFClosure(this, false, this, this))
    }

    private fun getNotice() {
        HttpManager.queryNotices(type).defaultScheduler()
            .subscribe(MapTripFragmentGetNoticeInlinedRequestByFClosure(this, false, this, this))
    }

    private fun getCarType() {
        // The old cards are cleared and the index is reset before the request, so a retry from
        // tv_retry starts from an empty list.
        ll_type.removeAllViews()
        carTypeIndex = 0
        tv_empty.gone()
        // Points are sent as "lon,lat" strings, longitude first: a start at 39.9, 116.4 becomes
        // "116.4,39.9".
        HttpManager.queryServerCarModel("$startLon,$startLat", "$endLon,$endLat", type).defaultScheduler()
            .subscribe(MapTripFragmentGetCarTypeInlinedRequestByFClosure(this, true, this, this, this))
    }

    private fun chooseRideType(rideType: Int) {
        this.rideType = rideType
        cl_pin.isSelected = rideType == 3
        cl_privacy.isSelected = rideType == 1
        cl_one.isSelected = rideType == 2
        refreshSpecialPrice()
    }

    /** Shows the prices of the chosen car type for the riders chosen, and the chosen ride type's on its card. */
    fun refreshSpecialPrice() {
        tv_price_pin.text = String.format("拼成¥%.2f", nowCarType.getPricePin(personCount))
        tv_failed_money.text = String.format("未拼成¥%.2f", nowCarType.getPricePinFailed(personCount))
        tv_price_privacy.text = String.format("¥%.2f", nowCarType.amount)
        tv_price_one.text = String.format("¥%.2f", nowCarType.buyNowAmount)
        val price = when (rideType) {
            3 -> nowCarType.getPricePin(personCount)
            2 -> nowCarType.buyNowAmount
            else -> nowCarType.amount
        }
        // the first card is shown once its list is laid out
        ll_type.post { ll_type.getChildAt(carTypeIndex)?.findViewById<CheckedTextView>(R.id.tv_price)?.text = String.format("¥%.2f", price) }
    }

    fun makeOrder() {
        // Both order buttons stop taking clicks before the request, so a repeat tap cannot place a
        // second order.
        tv_action_taxi.isClickable = false
        tv_action_special.isClickable = false
        showDialog()
        // Sends the device location from OkApplication beside the chosen start, the current time
        // as yyyy-MM-dd HH:mm, and type in two places.
        HttpManager.addTaxiOrder(endName, endLat, endLon, 1, type, OkApplication.lat, OkApplication.lon,
            startName, startLat, startLon, if (passengers == null) 0 else 1, tipMoney,
            System.currentTimeMillis().toTime("yyyy-MM-dd HH:mm"), null, passengers, passengersPhone,
            carTypeId, rideType, personCount, 1, type)
            .defaultScheduler()
            .subscribe(MapTripFragmentMakeOrderInlinedRequestByFClosure(this, true, this, this, this))
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun changeType(type: Int) {
        this.type = type
        // Without a view only the type is stored, since back touches views.
        if (view == null) return
        back()
        getDriverNum()
        getNotice()
    }

    /** Leaves the order panel for the map with the start and destination fields. */
    fun back() {
        if (!isOrdering) return
        isOrdering = false
        endName = ""
        passengers = null
        passengersPhone = null
        tipMoney = 0
        personCount = 1
        tv_end.text = ""
        tv_tips.text = "小费"
        tv_count_special.text = "1人"
        tv_other.text = "替他人叫车"
        ll_order.gone()
        ll_ads.visible()
        textBanner.visible()
        // The title bar and the tabs return to their map state.
        mainActivity.updateTitleVisibility(false, false)
        mainActivity.updateTabVisibility(true)
    }

    /** True when nothing is left to go back from, else goes back from the order panel. */
    fun checkBack(): Boolean {
        if (!isOrdering) return true
        back()
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result without data leaves every field unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            1 -> {
                startName = data.getStringExtra("name") ?: ""
                startLat = data.getDoubleExtra("lat", 0.0)
                startLon = data.getDoubleExtra("lon", 0.0)
                tv_start.text = startName
                // The chosen start is also copied to MainActivity; a later camera stop can still
                // replace startLat and startLon through getPoi.
                mainActivity.startName = startName
                mainActivity.startLat = startLat
                mainActivity.startLon = startLon
            }
            2 -> {
                endName = data.getStringExtra("name") ?: ""
                endLat = data.getDoubleExtra("lat", 0.0)
                endLon = data.getDoubleExtra("lon", 0.0)
                tv_end.text = endName
                isOrdering = true
                ll_ads.gone()
                textBanner.gone()
                ll_order.visible()
                // Type 1 shows the car type panel, the rider count and its own order button; any
                // other type shows only the taxi button.
                ll_special.visibility = if (type == 1) View.VISIBLE else View.GONE
                tv_count_special.visibility = ll_special.visibility
                tv_action_special.visibility = ll_special.visibility
                tv_action_taxi.visibility = if (type == 1) View.GONE else View.VISIBLE
                mainActivity.updateTitleVisibility(false, true)
                mainActivity.updateTabVisibility(false)
                if (type == 1) {
                    // Re-applies the current ride type so the card selection and prices match,
                    // then loads car types for the new route.
                    chooseRideType(rideType)
                    getCarType()
                }
            }
            3 -> {
                passengers = data.getStringExtra("name")
                passengersPhone = data.getStringExtra("phone")
                tv_other.text = "为${passengers}叫车"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onDestroyView() {
        // The POI search is disposed before the map view is destroyed, so its result does not
        // reach a torn-down view.
        poiDisposable?.dispose()
        mMapView?.onDestroy()
        super.onDestroyView()
    }
}
