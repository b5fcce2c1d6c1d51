/*
 * Shows one order on a map with its trip track and lets the rider rate the driver with a star bar
 * and label checkboxes. initView sets the title and an invoice button, starts the order-info and
 * track requests, and then configures the map; each request's result goes to a closure object that
 * is given this activity. The order, points and marker fields hold shared state that setStateUI,
 * setRoute and setMarker read or write. Every lifecycle callback is also forwarded to the MapView.
 */
package com.valberex.user.ui.trip

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.visible
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Order
import com.valberex.user.network.entity.Point
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.TicketOrderActivity
import com.valberex.user.views.CenterFlowLayout
import com.valberex.user.views.RatingBar
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_map_order_detail.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 订单详情
 */

class OrderDetailWithMapActivity : TransparentStatusBarActivity(), UMShareListener {


    /**
     * Read once from the intent (0 if absent); together with type it is sent with all four
     * HttpManager requests in this class.
     */
    internal val id by lazy {
        intent.getIntExtra("id", 0)
    }

    internal val type by lazy {
        intent.getIntExtra("type", 0)
    }

    /**
     * Last star value chosen by the user, or 0 before the first rating; the rating listener
     * compares against it to decide when to rebuild the labels.
     */
    var score: Int = 0
    /**
     * Track points in drawing order; setRoute draws whatever this list holds when it is called.
     */
    val points = ArrayList<Point>()
    /**
     * Low labels go with any score below 5 and high labels only with exactly 5, both here when
     * rating and in setStateUI for a stored rating.
     */
    private val lowList = arrayListOf("道路不熟", "服务态度恶劣", "车辆肮脏", "车内有异味", "车牌号不符", "司机吸烟", "打电话玩手机",
            "未坐好就开车", "未提醒系安全带", "未提醒开门注意", "过路口不减速", "索要好评")
    private val highList = arrayListOf("车内整洁", "活地图认路准", "驾驶平稳", "态度好服务棒")

    /**
     * Cleared each time inputLabel rebuilds, so choices from the other label list never carry
     * over.
     */
    val checkList = ArrayList<String>()

    // 起点
    internal var startMarker: Marker? = null
    // 终点
    internal var endMarker: Marker? = null
    // 路线图
    internal var routeOverlay: Polyline? = null
    internal var order: Order? = null

    /**
     * Lazily looked up; onCreate is the first place that touches it, so the view is found after
     * the content view is set.
     */
    private val mMapView: MapView by lazy {
        findViewById<MapView>(R.id.mapView)
    }

    val aMap: AMap by lazy {
        mMapView.map
    }

    override fun setContentView(): Int = R.layout.activity_map_order_detail

    override fun initClick() {

        tv_money.onClick {
            startActivity<PriceDetailActivity>("order" to order)
        }

        // Changes are ignored while rating.clickable is false.
        rating.setOnRatingChangeListener {
            if (!rating.clickable) {
                return@setOnRatingChangeListener
            }
            tv_action.visible()
            // Labels are rebuilt only when the 5-star boundary is crossed: a first rating of 2
            // (score 0) builds the low list, 3 then 4 keeps the current labels and their checks,
            // and 4 then 5 switches to the high list.
            if (it == 5f && score != 5) {
                inputLabel(true)
            }

            if (it != 5f && (score == 0 || score == 5)) {
                inputLabel(false)
            }
            // Fractional stars are truncated, so 4.5 is stored as 4.
            score = it.toInt()
        }

        tv_action.setOnClickListener(OrderDetailWithMapActivityInitClickClosure3(this))
    }

    override fun initView() {
        setTitle("订单详情")
        // Opens the invoice screen without passing this order.
        titleBar.addRightButton("开发票", 0, View.OnClickListener {
            startActivity<TicketOrderActivity>()
        })
        // Both requests are started before the map settings are applied.
        getData()
        queryTrack()
        initMap()
    }

    private fun initMap() {
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isZoomInByScreenCenter = true
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.uiSettings.isTiltGesturesEnabled = false
    }


    internal fun getData() {
        HttpManager.queryOrderInfo(id, type)
                .defaultScheduler()
                .subscribe(OrderDetailWithMapActivityGetDataInlinedRequestClosure(this, true, this, this))

    }

    /**
     * State 9 shows the saved rating read-only, state 8 only changes the heading, and any other
     * state or a null order leaves the UI unchanged.
     */
    internal fun setStateUI() {
        when (order?.state) {
            9 -> {
                tv_title.text = "评价详情"
                rating.isClickable = false
                rating.setStar(order!!.orderScore)
                fl_label.removeAllViews()
                val currentList = arrayListOf<String>()
                currentList.addAll(if (order!!.orderScore == 5) highList else lowList)
                val evalList = order!!.evaluate.split(",")
                // Every label of the matching list is inflated, but only those found in the
                // comma-separated evaluate text are added, checked and disabled; for example,
                // orderScore 4 with two low-list labels in evaluate shows just those two.
                for (txt in currentList) {
                    val cb = layoutInflater.inflate(R.layout.item_score_label, null) as CheckBox
                    cb.text = txt
                    cb.isEnabled = false
                    if (evalList.contains(txt)) {
                        cb.isChecked = true
                        fl_label.addView(cb)
                    }
                }
            }

            8 -> {
                tv_title.text = "匿名评价司机"
            }
        }
    }

    private fun queryTrack() {
        HttpManager.queryTrack(id, type)
                .defaultScheduler()
                .subscribe(OrderDetailWithMapActivityQueryTrackInlinedRequestClosure(this, true, this, this))
    }

    /**
     * Replaces all label checkboxes with the chosen list, each given a listener that holds both
     * the checkbox and this activity.
     */
    private fun inputLabel(showViewWithGood: Boolean) {
        fl_label.removeAllViews()
        checkList.clear()
        val currentList = arrayListOf<String>()
        currentList.addAll(if (showViewWithGood) highList else lowList)
        for (txt in currentList) {
            val cb = layoutInflater.inflate(R.layout.item_score_label, null) as CheckBox
            cb.text = txt
            cb.setOnCheckedChangeListener(OrderDetailWithMapActivityInputLabelInlinedForEachLambda1(cb, this))
            fl_label.addView(cb)
        }
    }

    internal fun setRoute() {
        val polylineOptions = PolylineOptions().color(Color.parseColor("#00C47A")).width(18f)

        // Points are joined in list order; an empty list still adds a polyline, just with no
        // points.
        val tempList = points.map { LatLng(it.lat, it.lon) }
        for (latLon in tempList) {
            polylineOptions.add(latLon)
        }
        // Each call adds a new polyline, and this field keeps only the latest one.
        routeOverlay = aMap.addPolyline(polylineOptions)
    }



    /**
     * 增加起点及终点mark
     * @param latLon 经纬度
     * @param isStart 是否是起点
     */
    internal fun setMarker(latLon: LatLng, isStart: Boolean = true) {
        // The start icon goes to startMarker and the end icon to endMarker; a repeated call adds
        // another marker and overwrites the stored reference.
        if (isStart) {
            val descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.starting_point)
            val option = MarkerOptions()
            option.position(latLon).icon(descriptor)
            startMarker = aMap.addMarker(option)
        } else {
            val option = MarkerOptions()
            option.position(latLon).icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point))
            endMarker = aMap.addMarker(option)
        }
    }

    /**
     * Asks for the red-envelope amount for this order.
     */
    internal fun getRedMoney() {
        HttpManager.queryRedMoney(id, type)
                .defaultScheduler()
                .subscribe(OrderDetailWithMapActivityGetRedMoneyInlinedRequestClosure(this, true, this, this))
    }

    /**
     * The money amount is not sent with the request; it is only handed to the result closure.
     */
    internal fun getRed(money: Double) {
        HttpManager.shareRedEnvelope(id, type)
                .defaultScheduler()
                .subscribe(OrderDetailWithMapActivityGetRedInlinedRequestClosure(this, true, this, this, money))
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }


    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause()
    }

    /**
     * The MapView is destroyed before super.onDestroy, while the other callbacks forward after
     * calling super.
     */
    override fun onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy()
        super.onDestroy()
    }

    /**
     * All four share callbacks do nothing.
     */
    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onResult(platform: SHARE_MEDIA?) {
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
    }
}
