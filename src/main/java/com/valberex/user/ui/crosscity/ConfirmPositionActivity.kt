/*
 * Shows a chosen pickup or drop-off point on an AMap map, draws the service fences from the
 * intent's Anchor list, and asks the server whether the point is inside an allowed area before
 * returning it. Intent extras are read lazily on first use. initView sets the title and labels,
 * then initMap sets up the map, adds the marker and draws the fences. The confirm button sends the
 * site id, code and "lon,lat" to areaMonitoring, and only a result of 1 returns RESULT_OK. The
 * activity forwards its lifecycle callbacks to the MapView.
 */
package com.valberex.user.ui.crosscity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolygonOptions
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Anchor
import com.valberex.user.ui.TransparentStatusBarActivity

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast

import kotlinx.android.synthetic.main.activity_confirm_position.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 确认位置
 */
class ConfirmPositionActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_confirm_position
    }

    /**
     * Defaults to 0.0 when the extra is absent, as lon does; the camera, the marker and the server
     * check all use these values.
     */
    internal val lat: Double by lazy {
        intent.getDoubleExtra("lat", 0.0)
    }
    internal val lon: Double by lazy {
        intent.getDoubleExtra("lon", 0.0)
    }
    /**
     * A missing extra counts as a pickup point; initView uses this only to choose the title.
     */
    private val isStart: Boolean by lazy {
        intent.getBooleanExtra("isStart", true)
    }
    private val aMap by lazy {
        mMapView.map
    }

    internal val siteId: Int by lazy {
        intent.getIntExtra("siteId", 0)
    }

    internal val code: String by lazy {
        intent.getStringExtra("code")
    }

    private val data by lazy {
        intent.getParcelableArrayListExtra<Anchor>("data")
    }

    override fun initClick() {
        tv_back.onClick {
            finish()
        }

        tv_sure.onClick {
            // The position is sent longitude first, so lon 113.2 and lat 23.1 give "113.2,23.1".
            defaultScheduler(
                HttpManager.areaMonitoring(siteId, code, "$lon,$lat")
            ).subscribe(object : ResultDataSubscriber<Int>(this@ConfirmPositionActivity) {
                override fun onSuccess(msg: String?, data: Int?) {
                    if (data != null) {
                        if (data == 1){
                            // The received intent is returned as it is, so the caller gets its own
                            // extras back.
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        else
                            myToast("该位置不在有效范围内，请重新选择")
                    }
                    // The dialog is dismissed even when data is null, and then nothing else
                    // happens.
                    dismissDialog()

                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    // Code 600 means an expired session: the message is shown, the stored token,
                    // userId and noPhone are cleared, and the login screen opens.
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token")
                            .remove("userId")
                            .remove("noPhone")
                            .apply()
                        gotoLogin()

                    } else super.onError(code, msg)
                    dismissDialog()
                }

            })
        }

        iv_location.onClick {
            // Recenters on the point at zoom 17, closer than the first view at 12.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 17f))
        }

    }

    override fun initView() {
        title = if (isStart) "选择上车点" else "选择下车点"
        tv_name.text = intent.getStringExtra("name")
        tv_address.text = intent.getStringExtra("address")
        initMap()
    }

    private fun initMap() {
        //不显示定位按钮
        aMap.uiSettings.isMyLocationButtonEnabled = false
        //以屏幕中心缩放
        aMap.uiSettings.setZoomInByScreenCenter(true)
        //缩放按钮不显示
        aMap.uiSettings.isZoomControlsEnabled = false
        //地图控件不能旋转
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.uiSettings.isTiltGesturesEnabled = false
        aMap.isMyLocationEnabled = false

        val latLng = LatLng(lat, lon)
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f))

        //添加点位
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.zuobiao))
        // One fixed marker shows the point; the map never moves it.
        aMap.addMarker(markerOptions)
        //绘制电子围栏
        data.forEach {
            // Only anchors of type 2 are drawn; all others are skipped.
            if (it.type == 2) {
                // Parts are separated by semicolons, and exactly two parts describe a circle as
                // "lng,lat;radius". For example, "113.2,23.1;500" gives a circle centred at
                // LatLng(23.1, 113.2) with a radius of 500 metres.
                val coordinate = it.coordinate.split(";")

                if (coordinate.size == 2){
                    val circleCoordinate = coordinate[0].split(",")
                    val latLngCircle = CircleOptions()
                        .center(LatLng(circleCoordinate[1].toDouble(), circleCoordinate[0].toDouble()))
                        .radius(coordinate[1].toDouble())
                        .fillColor(Color.parseColor("#33FD943A"))
                        .strokeColor(Color.parseColor("#FD943A"))
                        .strokeWidth(2f)
                    aMap.addCircle(latLngCircle)
                }else{
                    // Any other count is read as polygon vertices, each "lng,lat" turned around
                    // into LatLng(lat, lng). Three parts give a triangle.
                    val latLngCircle = PolygonOptions()
                        .addAll(coordinate.map {
                            val latLonData = it.split(",")
                            LatLng(latLonData[1].toDouble(), latLonData[0].toDouble())
                        })
                        .fillColor(Color.parseColor("#33FD943A"))
                        .strokeColor(Color.parseColor("#FD943A"))
                        .strokeWidth(2f)
                    aMap.addPolygon(latLngCircle)
                }


            }
        }



    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the saved state to the MapView so the map can restore itself.
        mMapView.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the MapView save its own state into the same bundle.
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

    override fun onDestroy() {
        // The MapView is destroyed before the activity's own teardown.
        mMapView.onDestroy()
        super.onDestroy()
    }

}
