/*
 * Shows one live trip on an AMap map with a bottom sheet. It requests the order by the id and type
 * from the launching intent, then redraws the title, markers, routes and status text for each
 * order state. Data arrives in three ways: HttpManager requests, the application's trip-state
 * listener callbacks, and a Handler whose messages 0, 1 and 2 tick once per second and trigger a
 * network refresh once the shared OkApplication.intervalCount exceeds 7. Route searches run
 * asynchronously and end in onDriveRouteSearched, which swaps the old and new route overlays. The
 * map view gets every lifecycle call, and onDestroy removes the handler loops and the listener.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.amaplib.overlay.DrivingRouteOverlay
import cn.sinata.rxnetty.NettyClient
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.parserTime
import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.interfaces.OrderStateChangeListener
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Order
import com.valberex.user.network.entity.SubOrder
import com.valberex.user.network.entity.TrippingInfo
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.trip.adapter.PinAdapter
import com.valberex.user.utils.ScreenUtil
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_trip.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Acts as its own Handler.Callback for the timer loops, as the OrderStateChangeListener for pushes
 * from the application, as the route search listener and as the share listener.
 */
class TripActivity : TransparentStatusBarActivity(), Handler.Callback,
        OrderStateChangeListener, RouteSearch.OnRouteSearchListener, UMShareListener {
    /**
     * Dialed by tv_110 and tv_service. Both stay empty until something assigns them, and callPhone
     * then receives an empty string.
     */
    var phoneEmergency: String = ""
    var phoneService: String = ""

    /**
     * Order id and type sent with every HttpManager request in this screen. initView reads them
     * from the intent and onShuttleConfirm replaces them, so later getData calls follow the new
     * order.
     */
    internal var id: Int = 0
    internal var type: Int = 0

    /**
     * Only refreshPin sets these: the first meet sub-order whose orderState is in 2..4, and the
     * first give sub-order with orderState 5. setMarkers and setRoutePin check currentMeet first,
     * so the meet phase wins when both are set.
     */
    var currentMeet: SubOrder? = null
    var currentSend: SubOrder? = null

    /**
     * setMarker creates the start and end markers once, then only moves them and changes their
     * icons. mMarkers holds the per-sub-order markers that setMarkers removes before adding new
     * ones.
     */
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var driverMarker: Marker? = null
    private val mMarkers = ArrayList<Marker>()

    /**
     * Null until assigned. While it is null, handleMessage returns without reposting, and
     * setStateUI and setTrippingUI skip their work.
     */
    internal var order: Order? = null

    private val aMap: AMap by lazy { mMapView.map }
    private val app: OkApplication by lazy { application as OkApplication }
    internal val handler: Handler by lazy { Handler(this) }
    private val pinList: ArrayList<SubOrder> by lazy(TripActivityPinListClosure2)
    private val pinAdapter: PinAdapter by lazy { PinAdapter(pinList) }
    private val uid: Int by lazy(TripActivityUidClosure2)
    /**
     * Bottom sheet behavior over the bottom NestedScrollView; initView sets its peek height and
     * slide callback.
     */
    private val behavior: BottomSheetBehavior<NestedScrollView> by lazy { BottomSheetBehavior.from(bottom) }
    private val noResponseDialog: TipDialog by lazy(TripActivityNoResponseDialogClosure2(this))
    /**
     * onDriveRouteSearched adds the new route before removing the previous one, so a route stays
     * on screen while the next one is drawn.
     */
    private var newDrivingRouteOverlay: DrivingRouteOverlay? = null
    private var oldDrivingRouteOverlay: DrivingRouteOverlay? = null


    override fun setContentView(): Int =
            R.layout.activity_trip

    /**
     * The complain and driver-header clicks pass order!!.driverId, so order must be loaded before
     * either is tapped.
     */
    override fun initClick() {
        tv_complain.onClick { startActivity<ComplainActivity>("id" to order!!.driverId) }

        // tv_action and tv_share use separate listener objects that receive this activity.
        tv_action.setOnClickListener(TripActivityInitClickClosure2(this))
        iv_call.setOnClickListener { callPhone(this@TripActivity, order?.driverPhone) }
        tv_110.setOnClickListener { callPhone(this@TripActivity, phoneEmergency) }
        tv_service.setOnClickListener { callPhone(this@TripActivity, phoneService) }
        //分享
        tv_share.onClick(TripActivityInitClickClosure6(this))
        iv_header_home.setOnClickListener {
            startActivity<DriverDetailActivity>("id" to order!!.driverId)
        }
        // Recenters on the position stored in OkApplication at zoom 15, not on the map's own
        // location layer.
        iv_location.setOnClickListener {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    LatLng(OkApplication.lat, OkApplication.lon),
                    15.0f
            ))

        }
    }

    /**
     * Sends the cancel request for the current id and type; the subscriber object passed here
     * receives the response.
     */
    internal fun cancelOrder() {
        HttpManager.cancelOrder(id, type)
                .defaultScheduler()
                .subscribe(TripActivityCancelOrderInlinedRequestClosure(this, true, this, this))
    }

    /**
     * When the extras are missing, id defaults to 0 and type to 2.
     */
    override fun initView() {
        id = intent.getIntExtra("id", 0)
        type = intent.getIntExtra("type", 2)
        // The cancel button opens CancelOrderActivity with request code 1, which onActivityResult
        // handles. It starts hidden, and setStateUI hides it again in states 5 and 6.
        titleBar.addRightButton("取消订单", 0, View.OnClickListener {
            startActivityForResult<CancelOrderActivity>(1, "id" to id, "type" to type)
        })
        titleBar.getRightButton(0)?.gone()

        initMap()

        // Only type 1 gets the pin list adapter and the rotating loading icon.
        if (type == 1) {
            rv_pin.layoutManager = LinearLayoutManager(this)
            rv_pin.adapter = pinAdapter

            val animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate)
            iv_loading.startAnimation(animation)
        }

        // Paired with removeTripStateListener in onDestroy, so callbacks stop once the screen is
        // gone.
        app.addTripStateListener(this)
        getPhone()

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                Log.e("OKLog", "slideOffset:$slideOffset")
                // Once the sheet is dragged past 3% of its range, the floating call, location and
                // share controls hide. Below that they return, and share returns only in states 5
                // and 6, matching setStateUI.
                if (slideOffset > 0.03) {
                    ll_call.gone()
                    iv_location.gone()
                    tv_share.gone()
                } else {
                    ll_call.visible()
                    iv_location.visible()
                    if (this@TripActivity.order?.state in 5..6)
                        tv_share.visible()
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Log.e("OKLog", "newState:$newState")
            }
        })

        val virtualBarHeigh = ScreenUtil().getVirtualBarHeigh(this)
        Log.e("虚拟导航栏高度", "$virtualBarHeigh")
        Log.e("导航栏高度", "$navigationBarHeight")
        // Peek height is 140dp, reduced by the navigation bar height unless the measured virtual
        // bar is shorter than the system dimension. Example: at density 3, 140dp is 420px, and a
        // 126px bar gives a peek of 294px.
        if (virtualBarHeigh < navigationBarHeight) {
            behavior.setPeekHeight(dip(140), true)
        } else {
            behavior.setPeekHeight(dip(140) - navigationBarHeight, true)
        }
    }

    /**
     * Read again from the system navigation_bar_height dimension on every access; the value is in
     * pixels.
     */
    private val navigationBarHeight: Int
        get() {
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return resources.getDimensionPixelSize(resourceId)
        }

    /**
     * Styles the location dot with 2000 ms updates and a centered anchor, in a mode that rotates
     * the icon without recentering the camera. Turns off the built-in buttons and the rotate and
     * tilt gestures, then places the camera on OkApplication's stored position.
     */
    private fun initMap() {
        val style = MyLocationStyle()
        style.strokeColor(resources.getColor(R.color.colorBrown))
        style.radiusFillColor(resources.getColor(R.color.colorTransBrown))
        style.interval(2000)
        style.anchor(0.5f, 0.5f)
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.my_blue_loc))
        aMap.myLocationStyle = style
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isZoomInByScreenCenter = true
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.uiSettings.isTiltGesturesEnabled = false
        aMap.isMyLocationEnabled = true
        aMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(OkApplication.lat, OkApplication.lon)))
    }

    /**
     * Requests the help-line numbers for the city in OkApplication.chooseCityCode.
     */
    private fun getPhone() {
        HttpManager.getPhone(OkApplication.chooseCityCode)
                .defaultScheduler()
                .subscribe(TripActivityGetPhoneInlinedRequestClosure(this, false, this, this))
    }

    /**
     * Reloads the order for the current id and type. Called from onResume, onStateChanged and
     * onShuttleConfirm.
     */
    internal fun getData() {
        HttpManager.queryOrderInfo(id, type)
                .defaultScheduler()
                .subscribe(TripActivityGetDataInlinedRequestClosure(this, true, this, this))
    }

    /**
     * Drives the screen from order.state: each branch sets the title, makes sure the right handler
     * loop is queued, places markers and requests fresh data. setStateUI runs on every reload and
     * every pushed state, so the hasMessages checks stop it from starting a second copy of the
     * same once-per-second loop. rideType 3 orders use setMarkers for the active sub-orders
     * instead of a single start marker.
     */
    internal fun setStateUI() {
        order?.let { order ->
            when (order.state) {
                1 -> {
                    //等待应答
                    setTitle("等待应答")

                    if (!handler.hasMessages(0)) {
                        handler.sendEmptyMessage(0)
                    }
                    tv_action.visible()
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            LatLng(order.startLat, order.startLon), 15f))

                    queryEndPush()
                }
                2 -> {
                    //等待接驾
                    setTitle("等待接驾")

                    // The reserve frame shows only when travelTime1 is more than 30 minutes
                    // (1,800,000 ms) ahead. For example, 45 minutes ahead shows it and 20 minutes
                    // hides it. Message 2 re-checks this each second while the state is 2.
                    fl_reserve.visibility = if (order.travelTime1.isNotEmpty()
                            && (order.travelTime1.parserTime() - System.currentTimeMillis() > 30 * 60 * 1000))
                        View.VISIBLE else View.GONE

                    if (!handler.hasMessages(2)) {
                        handler.sendEmptyMessage(2)
                    }
                    if (order.rideType == 3) {
                        setMarkers()
                    } else {
                        setMarker(LatLng(order.startLat, order.startLon), order.startAddress)
                    }
                    getTrippingData()
                }
                // Same as state 2, except the reserve frame is not touched.
                3 -> {
                    //等待接驾
                    setTitle("等待接驾")

                    if (!handler.hasMessages(2)) {
                        handler.sendEmptyMessage(2)
                    }
                    if (order.rideType == 3) {
                        setMarkers()
                    } else {
                        setMarker(LatLng(order.startLat, order.startLon), order.startAddress)
                    }
                    getTrippingData()
                }
                4 -> {
                    //司机到达
                    setTitle("司机已到达")

                    if (order.rideType == 3) {
                        setMarkers()
                    } else {
                        setMarker(LatLng(order.startLat, order.startLon), order.startAddress)
                    }

                    // Message 1 drives the driver-waiting timer and stops itself once the state
                    // leaves 4.
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessage(1)
                    }
                    getTrippingData()
                }
                5, 6 -> {
                    //服务中
                    setTitle("服务中")

                    if (!handler.hasMessages(2)) {
                        handler.sendEmptyMessage(2)
                    }
                    if (order.rideType == 3) {
                        setMarkers()
                    } else {
                        // Shows both start and end markers. No text is passed for the start, so it
                        // gets the plain start icon.
                        setMarker(LatLng(order.startLat, order.startLon));
                        setMarker(LatLng(order.endLat, order.endLon), "", false)
                    }
                    getTrippingData()
                    tv_complain.visible()
                    tv_share.visible()

                    titleBar.getRightButton(0)?.gone()
                }
                else -> {
                    // Any other state, including values not listed above, leaves this screen for
                    // the order detail page.
                    startActivity<OrderDetailActivity>("id" to id, "type" to type)
                    finish()
                }
            }
        }
    }

    /**
     * Rebuilds the pin list from the order: meet sub-orders first, flagged isSend false, then give
     * sub-orders flagged true. Adapter positions follow that order. It then picks the current meet
     * and send sub-orders and highlights one row through pinAdapter.current.
     */
    internal fun refreshPin() {
        pinList.clear()

        order?.meetOrderList?.forEach { it.isSend = false }
        order?.giveOrderList?.forEach { it.isSend = true }

        pinList.addAll(order?.meetOrderList ?: listOf())
        pinList.addAll(order?.giveOrderList ?: listOf())

        currentMeet = order?.meetOrderList?.filter { it.orderState in 2..4 }?.firstOrNull()
        currentSend = order?.giveOrderList?.filter { it.orderState == 5 }?.firstOrNull()

        when {
            // If the first meet sub-order is still at orderState 2, no row is highlighted (-1),
            // even when currentMeet is set.
            order?.meetOrderList?.firstOrNull()?.orderState == 2 -> {
                tv_state_pin.text = "司机未出发"
                pinAdapter.current = -1
            }
            currentMeet != null -> {
                pinAdapter.current = pinList.indexOf(currentMeet!!)
                // The status text names another rider by the phone characters from index 7 onward,
                // which is the last 4 of an 11-character number. For the user's own sub-order the
                // text is left unchanged. phone!! requires these sub-orders to carry a phone.
                if (currentMeet!!.userId != uid) {
                    tv_state_pin.text = "司机正在接尾号${currentMeet!!.phone!!.substring(7)}"
                }
            }
            currentSend != null -> {
                pinAdapter.current = pinList.indexOf(currentSend!!)
                if (currentSend!!.userId != uid) {
                    tv_state_pin.text = "司机正在送尾号${currentSend!!.phone!!.substring(7)}"
                }
            }
        }
        pinAdapter.notifyDataSetChanged()

        // The meet list includes the user, so the companion count is size minus 1: three meet
        // sub-orders show 2. With one or none, the count hides and the loading row shows.
        val size = order?.meetOrderList?.size ?: 0
        if (size <= 1) {
            tv_pin_count.gone()
            ll_loading.visible()
        } else {
            tv_pin_count.visible()
            tv_pin_count.text = "${(order?.meetOrderList?.size ?: 0) - 1}位拼友同行"
            ll_loading.gone()
        }
    }

    /**
     * Resets the shared tick counter, so the handler loops wait another 8 ticks before the next
     * automatic refresh, then requests the driver's position and progress.
     */
    private fun getTrippingData() {
        OkApplication.intervalCount = 0
        HttpManager.trippingInfo(id, type)
                .defaultScheduler()
                .subscribe(TripActivityGetTrippingDataInlinedRequestClosure(this, true, this, this))
    }

    /**
     * Also resets the tick counter; used while the order is in state 1 and by message 0.
     */
    private fun queryEndPush() {
        OkApplication.intervalCount = 0
        HttpManager.queryEndPush(id, type)
                .defaultScheduler()
                .subscribe(TripActivityQueryEndPushInlinedRequestClosure(this, true, this, this))
    }

    /**
     * Shows the dialog only for this screen's order and only if it is not already added, so
     * repeated pushes do not stack dialogs.
     */
    fun noResponse(orderId: Int) {
        if (orderId == id && !noResponseDialog.isAdded) {
            noResponseDialog.show(supportFragmentManager, "noResponse")
        }
    }

    /**
     * Writes the driver's progress into tv_state and tv_state_pin and draws a route from the
     * driver's lat and lon, which arrive as strings. An empty lat skips all map work. Each span
     * index counts characters of the fixed text around a value.
     */
    internal fun setTrippingUI(trippingInfo: TrippingInfo) {
        when (order?.state) {
            2, 3 -> {
                // Example with mileage 3.2 and time 8: the fixed prefix is 12 characters, so 3.2
                // spans 12..15, ending at the first 公. The five characters 公里，大约 follow, so the
                // minutes span 20..21, ending at the 分.
                val str = String.format("司机接单，距预约地点大约%s公里，大约%s分钟到达", trippingInfo.reservationMileage, trippingInfo.reservationTime)
                tv_state.text = SpanBuilder(str)
                        .color(this, 12, str.indexOf("公"), R.color.colorOrange)
                        .color(this, str.indexOf("公") + 5, str.indexOf("分"), R.color.colorOrange)
                        .build()
                tv_state_pin.text = SpanBuilder(str).color(this, 12, str.indexOf("公"), R.color.colorOrange)
                        .color(this, str.indexOf("公") + 5, str.indexOf("分"), R.color.colorOrange)
                        .build()

                if (trippingInfo.lat.isNotEmpty()) {
                    order?.let { order ->
                        if (order.rideType == 3) {
                            setRoutePin(LatLonPoint(trippingInfo.lat.toDouble(), trippingInfo.lon.toDouble()))
                        } else if (order.state == 3) {
                            setRoute(LatLonPoint(trippingInfo.lat.toDouble(), trippingInfo.lon.toDouble()), LatLonPoint(order.startLat, order.startLon))
                        }
                    }
                }
            }
            4 -> {
                // While the driver waits, ride types other than 3 center on the driver and clear
                // both route overlays instead of drawing a route.
                if (trippingInfo.lat.isNotEmpty()) order?.let { order ->
                    if (order.rideType == 3) {
                        setRoutePin(LatLonPoint(trippingInfo.lat.toDouble(), trippingInfo.lon.toDouble()))
                    } else {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                LatLng(trippingInfo.lat.toDouble(), trippingInfo.lon.toDouble()),
                                15.0f
                        ))
                        oldDrivingRouteOverlay?.removeFromMap()
                        newDrivingRouteOverlay?.removeFromMap()
                    }
                }
            }
            5, 6 -> {
                val str = try {
                    String.format("已为您服务%s分钟，累计行驶%.2f公里\n距离目的地还有大约%.2f公里，预计行驶大约%s分钟", trippingInfo.servedTime, trippingInfo.servedMileage.toDouble(), trippingInfo.laveMileage.toDouble(), trippingInfo.laveTime)
                } catch (e: Exception) {
                    String.format("已为您服务%s分钟，累计行驶%s公里\n距离目的地还有大约%s公里，预计行驶大约%s分钟", trippingInfo.servedTime, trippingInfo.servedMileage, trippingInfo.laveMileage, trippingInfo.laveTime)
                }
                // The served minutes start at index 5, after the five-character lead-in. The
                // driven mileage follows the first 驶. The remaining distance follows the first 约
                // and ends at 公里，, which skips the first 公里 because that one is followed by a line
                // break. The last range is the remaining time, just before the two-character 分钟
                // ending.
                tv_state.text = SpanBuilder(str)
                        .color(this, 5, str.indexOf("分"), R.color.colorOrange)
                        .color(this, str.indexOf("驶") + 1, str.indexOf("公"), R.color.colorOrange)
                        .color(this, str.indexOf("约") + 1, str.indexOf("公里，"), R.color.colorOrange)
                        .color(this, str.length - 2 - trippingInfo.laveTime.length, str.length - 2, R.color.colorOrange)
                        .build()
                tv_state_pin.text = SpanBuilder(str)
                        .color(this, 5, str.indexOf("分"), R.color.colorOrange)
                        .color(this, str.indexOf("驶") + 1, str.indexOf("公"), R.color.colorOrange)
                        .color(this, str.indexOf("约") + 1, str.indexOf("公里，"), R.color.colorOrange)
                        .color(this, str.length - 2 - trippingInfo.laveTime.length, str.length - 2, R.color.colorOrange)
                        .build()

                if (trippingInfo.lat.isNotEmpty()) {
                    order?.let { order ->
                        if (order.rideType == 3) {
                            setRoutePin(LatLonPoint(trippingInfo.lat.toDouble(), trippingInfo.lon.toDouble()))
                        } else {
                            // Ride types other than 3 route from the driver to the order's end
                            // point.
                            setRoute(LatLonPoint(trippingInfo.lat.toDouble(), trippingInfo.lon.toDouble()), LatLonPoint(order.endLat, order.endLon))
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves or creates the start or end marker. For the start marker, empty content gives the
     * plain start icon; otherwise a text bubble view is inflated and rendered to a bitmap, with
     * the location icon only in state 1. Reusing the marker keeps one start marker on the map even
     * though message 0 calls this every second.
     */
    private fun setMarker(latLon: LatLng, content: CharSequence = "", isStart: Boolean = true) {
        if (isStart) {
            val descriptor: BitmapDescriptor
            if (content.isEmpty()) {
                descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.starting_point)
            } else {
                val view = layoutInflater.inflate(R.layout.marker_with_text_2, null, false)
                view.findViewById<TextView>(R.id.tv_content).text = content
                view.findViewById<ImageView>(R.id.iv).setImageResource(
                        if (order?.state == 1) R.mipmap.icon_location
                        else R.mipmap.starting_point)
                descriptor = BitmapDescriptorFactory.fromView(view)
            }
            if (startMarker != null) {
                startMarker?.position = latLon
                startMarker?.setIcon(descriptor)
            } else {
                val options = MarkerOptions().position(latLon).icon(descriptor)
                startMarker = aMap.addMarker(options)
            }
        } else {
            if (endMarker != null) {
                endMarker?.position = latLon
                endMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point))
            } else {
                val options = MarkerOptions().position(latLon)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point))
                endMarker = aMap.addMarker(options)
            }
        }
    }

    /**
     * Replaces the start marker and earlier pin markers with one marker per active sub-order.
     * These are the start points of meet sub-orders in 2..4 (blue icon for the user, yellow for
     * others) or, when no meet is current, the end points of give sub-orders in state 5. If
     * neither currentMeet nor currentSend is set, old markers are removed and nothing is added.
     */
    private fun setMarkers() {
        startMarker?.remove()
        mMarkers.forEach {
            it.remove()
        }
        if (currentMeet != null) {
            order?.meetOrderList?.filter { it.orderState in 2..4 }?.forEach {

                val view = layoutInflater.inflate(R.layout.marker_with_text_2, null, false)
                view.findViewById<TextView>(R.id.tv_content).text = it.getMarkName(uid)
                view.findViewById<ImageView>(R.id.iv).setImageResource(
                        if (it.userId == uid) R.mipmap.person_blue
                        else R.mipmap.peerson_yellow)
                val descriptor: BitmapDescriptor = BitmapDescriptorFactory.fromView(view)
                val options = MarkerOptions().position(LatLng(it.startLat, it.startLon)).icon(descriptor)
                mMarkers.add(aMap.addMarker(options))
            }
        } else if (currentSend != null) {
            order?.giveOrderList?.filter { it.orderState == 5 }?.forEach {
                val view = layoutInflater.inflate(R.layout.marker_with_text_2, null, false)
                view.findViewById<TextView>(R.id.tv_content).text = it.getMarkName(uid)
                val descriptor: BitmapDescriptor
                view.findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.end_point)
                descriptor = BitmapDescriptorFactory.fromView(view)
                val options = MarkerOptions().position(LatLng(it.endLat, it.endLon)).icon(descriptor)
                mMarkers.add(aMap.addMarker(options))
            }
        }
    }

    /**
     * Creates the driver marker once and only moves it afterwards, so its icon stays fixed by the
     * rideType at creation time.
     */
    internal fun setDriverMarker(latLng: LatLng) {
        if (driverMarker == null) {
            val descriptor = BitmapDescriptorFactory.fromResource(
                    if (order?.rideType == 3) R.mipmap.car_pin
                    else R.mipmap.location_car)
            val options = MarkerOptions()
            options.position(latLng)
            options.icon(descriptor)
            driverMarker = aMap.addMarker(options)
        } else {
            driverMarker?.position = latLng
        }
    }

    /**
     * Plans a drive from the driver through every active stop: meet start points when currentMeet
     * is set, otherwise give end points in state 5. The last stop is the destination and is also
     * listed among the waypoints. The meet branch needs currentMeet to come from the same 2..4
     * filter so that last() has an element. The send branch returns early and draws nothing when
     * there are no stops.
     */
    private fun setRoutePin(start: LatLonPoint) {
        val routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(this)
        val query: RouteSearch.DriveRouteQuery
        if (currentMeet != null) {
            val list = order?.meetOrderList?.filter { it.orderState in 2..4 }
            val latLonPoint: LatLonPoint = LatLonPoint(
                    list?.last()?.startLat ?: 0.0,
                    list?.last()?.startLon ?: 0.0
            )
            val fromAndTo = RouteSearch.FromAndTo(start, latLonPoint)
            query = RouteSearch.DriveRouteQuery(fromAndTo, 1, list?.map { LatLonPoint(it.startLat, it.startLon) }, null, "")
        } else {
            val list = order?.giveOrderList?.filter { it.orderState == 5 }
            if (list.isNullOrEmpty()) return
            val latLonPoint: LatLonPoint = LatLonPoint(
                    list?.last()?.endLat ?: 0.0,
                    list?.last()?.endLon ?: 0.0
            )
            val fromAndTo = RouteSearch.FromAndTo(start, latLonPoint)
            query = RouteSearch.DriveRouteQuery(fromAndTo, 1, list?.map { LatLonPoint(it.endLat, it.endLon) }, null, "")
        }
        routeSearch.calculateDriveRouteAsyn(query)
    }

    /**
     * Single-leg drive route with no waypoints; its result also arrives in onDriveRouteSearched.
     */
    private fun setRoute(start: LatLonPoint, end: LatLonPoint) {
        val fromAndTo = RouteSearch.FromAndTo(start, end)
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 1, null, null, "")
        val routeSearch = RouteSearch(this)
        routeSearch.calculateDriveRouteAsyn(query)
        routeSearch.setRouteSearchListener(this)
    }

    /**
     * Runs the three once-per-second loops, each reposting itself with a 1000 ms delay. With no
     * order it returns without reposting, which ends every loop. OkApplication.intervalCount is
     * shared: any running loop adds one per tick, and the network calls reset it to 0. Starting
     * from 0, the eighth tick (count 8 > 7) fetches fresh data.
     */
    override fun handleMessage(msg: Message?): Boolean {
        if (order == null)
            return true
        when (msg?.what) {
            // Message 0 shows the waiting-for-reply timer in the start marker bubble and stops
            // once the state is no longer 1.
            0 -> {
                order?.let { order ->
                    if (order.state == 1) {
                        val latLng = LatLng(order.startLat, order.startLon)
                        val time = order.insertTime.parserTime()
                        // Time elapsed since insertTime, clamped at 0 so a future timestamp shows
                        // 00:00; 125,000 ms shows as 02:05. The red span starts at index 10, right
                        // after the fixed text.
                        val timer = Math.max(System.currentTimeMillis() - time, 0)
                        var str = String.format("正为您寻找车辆 等待%02d:%02d", timer / 1000 / 60, timer / 1000 % 60)
                        setMarker(latLng,
                                SpanBuilder(str).color(this, 10, str.length, R.color.colorRed).build()
                        )
                        OkApplication.intervalCount++
                        if (OkApplication.intervalCount > 7) {
                            queryEndPush()
                            getTrippingData()
                        }
                        Log.e("timer", "事件0：${OkApplication.intervalCount}")
                        handler.sendEmptyMessageDelayed(0, 1000)
                    }
                }
            }
            // Message 1 counts time since arriveTime while the state is 4; the orange span starts
            // at index 12, right after the fixed text.
            1 -> {
                order?.let { order ->
                    if (order.state == 4) {
                        val time = order.arriveTime.parserTime()
                        val timer = Math.max(System.currentTimeMillis() - time, 0)
                        val str = String.format("司机到达预约地点，已等您%02d:%02d", timer / 1000 / 60, timer / 1000 % 60)
                        tv_state.text = SpanBuilder(str)
                                .color(this, 12, str.length, R.color.colorOrange)
                                .build()
                        tv_state_pin.text = SpanBuilder(str)
                                .color(this, 12, str.length, R.color.colorOrange)
                                .build()
                        OkApplication.intervalCount++
                        if (OkApplication.intervalCount > 7) {
                            getTrippingData()
                        }
                        Log.e("timer", "事件1：${OkApplication.intervalCount}")
                        handler.sendEmptyMessageDelayed(1, 1000)
                    }
                }
            }
            // Message 2 reposts whatever the state, so once started it keeps polling until order
            // is null or onDestroy removes it. The reserve frame update applies only in state 2.
            2 -> {
                OkApplication.intervalCount++
                if (OkApplication.intervalCount > 7) {
                    getTrippingData()
                }
                Log.e("timer", "事件2：${OkApplication.intervalCount}")
                order?.let {
                    if (it.state == 2) {
                        fl_reserve.visibility = if (it.travelTime1.isNotEmpty()
                                && (it.travelTime1.parserTime() - System.currentTimeMillis() > 30 * 60 * 1000))
                            View.VISIBLE else View.GONE
                    }
                }
                handler.sendEmptyMessageDelayed(2, 1000)
            }
        }
        return true
    }

    /**
     * Marks the result OK for any push about this order. A full reload happens when no driver is
     * assigned (driverId 0), arriveTime is empty, the state is 15, or rideType is 3. Otherwise the
     * pushed state is written into order and the UI is redrawn locally.
     */
    override fun onStateChanged(orderId: Int, state: Int) {
        if (orderId == order?.orderId) setResult(Activity.RESULT_OK)
        if (orderId == order?.orderId
                && (order?.driverId == 0
                        || order?.arriveTime.isNullOrEmpty()
                        || state == 15)) {
            getData()
        } else if (orderId == order?.orderId) {
            if (order?.rideType == 3) {
                getData()
            } else {
                order?.state = state
                setStateUI()
            }
        }
    }

    /**
     * Progress for any other order is ignored.
     */
    override fun onTrippingChanged(info: TrippingInfo) {
        if (info.orderId == order?.orderId)
            setTrippingUI(info)
    }

    /**
     * Only while type is 1 and the order is still in state 1: switches this screen to the given id
     * and type, then reloads.
     */
    override fun onShuttleConfirm(id: Int, type: Int) {
        if (this.type == 1 && order?.state == 1) {
            this.type = type
            this.id = id
            getData()
        }
    }

    /**
     * Handles only errorCode 1000 with non-null paths. oldDrivingRouteOverlay takes the current
     * overlay before the new one is built and is removed after the new route is added. If paths is
     * empty, both fields point to the current overlay and nothing is removed.
     */
    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        if (errorCode == 1000)
            result?.let {
                if (it.paths == null)
                    return
                oldDrivingRouteOverlay = newDrivingRouteOverlay
                if (it.paths.size > 0) {
                    val drivePath = it.paths[0]
                    val overlay = DrivingRouteOverlay(
                            this@TripActivity, aMap, drivePath,
                            it.startPos,
                            it.targetPos
                    )
                    newDrivingRouteOverlay = overlay
                    overlay.setNodeIconVisibility(false)
                    overlay.addToMap(Color.parseColor("#00C47A"))
                    // Ride type 3 uses different padding values, so its route is framed
                    // differently on screen.
                    if (order?.rideType == 3) {
                        overlay.zoomToSpan(50, 420, 50, 500)
                    } else {
                        overlay.zoomToSpan(50, 620, 50, 300)
                    }

                    oldDrivingRouteOverlay?.removeFromMap()
                }
            }
    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
    }

    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
    }

    /**
     * Request code 1 is the cancel screen. On an OK result with data, this screen finishes; a
     * non-zero money extra also opens the order detail page for the same id and type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK)
            finish()
            val money = data.getDoubleExtra("money", 0.0)
            if (money != 0.0)
                startActivity<OrderDetailActivity>("id" to id, "type" to type)
        }
    }

    /**
     * Reloads the order on every resume, so state changes missed while paused are picked up, and
     * asks the socket client to check its connection.
     */
    override fun onResume() {
        super.onResume()
        mMapView.onResume()
        getData()
        NettyClient.getInstance().checkNettyState()//检查netty是否连接上
    }

    /**
     * The map view needs each lifecycle call forwarded from the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMapView.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    /**
     * Removing all three message types stops the handler loops from touching views after destroy;
     * the listener added in initView is removed here as well.
     */
    override fun onDestroy() {
        mMapView.onDestroy()
        handler.removeMessages(0)
        handler.removeMessages(1)
        handler.removeMessages(2)
        app.removeTripStateListener(this)
        super.onDestroy()
    }

    //分享
    override fun onStart(p0: SHARE_MEDIA?) {

    }

    override fun onResult(p0: SHARE_MEDIA?) {

    }

    override fun onCancel(p0: SHARE_MEDIA?) {
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
    }
}
