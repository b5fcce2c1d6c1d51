/*
 * Handles the order-detail response for the map screen. On success it saves the Order on the
 * activity, fills the driver, car, score and fare views, adds the start and end markers, fits the
 * camera to both points and refreshes the state UI. It shares order, points and routeOverlay with
 * the track-query subscriber, and whichever response arrives second calls setRoute. On code 600 it
 * shows a re-login message, clears the stored token, userId and noPhone, and opens login. Both the
 * error and success paths end by dismissing the dialog.
 */
package com.valberex.user.ui.trip

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.valberex.user.R
import com.valberex.user.network.entity.Order

class OrderDetailWithMapActivityGetDataInlinedRequestClosure(
    private val baseActivity: BaseActivity, private val showToast: Boolean,
    helper: RequestHelper?,
    private val mapActivity: OrderDetailWithMapActivity
) : ResultDataSubscriber<Any>(helper) {

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            baseActivity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }

    override fun onSuccess(msg: String?, data: Any?) {
        // order is stored even when null, and a null order skips every view and map update.
        val order = data as Order?
        mapActivity.order = order  //记录order对象
        if (order != null) {
            //顶的样式
            mapActivity.findViewById<TextView>(R.id.tv_name).text =
                order.driverName + " " + order.licensePlate
            mapActivity.findViewById<TextView>(R.id.tv_car_info).text =
                order.brand + "·" + order.carColor
            // The score shows one decimal, e.g. 4.76 becomes "4.8".
            mapActivity.findViewById<TextView>(R.id.tv_score).text = "%.1f".format(order.score)
            // Only an exact 0.0 hides the fare; 12.5 shows as "12.50元".
            if (order.payMoney == 0.0) mapActivity.findViewById<TextView>(R.id.tv_money)
                .invisible()
            else mapActivity.findViewById<TextView>(R.id.tv_money).text =
                "%.2f元".format(order.payMoney)

            // A marker is only added while its field is null, so calling getData again after
            // rating does not stack duplicates.
            if (mapActivity.startMarker == null) {
                //出发位置
                mapActivity.setMarker(LatLng(order.startLat, order.startLon))
            }

            if (mapActivity.endMarker == null) {
                //终点
                mapActivity.setMarker(LatLng(order.endLat, order.endLon), false)
            }
            //移动地图
            val builder = LatLngBounds.builder()
            builder.include(LatLng(order.startLat, order.startLon))
                .include(LatLng(order.endLat, order.endLon))
            // The paddings are left, right, top and bottom in pixels, so 1100 px stay free at the
            // bottom when both points are fitted.
            mapActivity.aMap.moveCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    builder.build(),
                    100,
                    100,
                    200, 1100
                )
            )
            //显示UI
            mapActivity.setStateUI()

            // This covers a track that arrived before the order; the routeOverlay check keeps the
            // route from being drawn twice.
            if (mapActivity.points.isNotEmpty() && mapActivity.routeOverlay == null) {
                //已经获取到轨迹，但是路线还未绘制完成
                mapActivity.setRoute()
            }
        }
        baseActivity.dismissDialog()
    }
}
