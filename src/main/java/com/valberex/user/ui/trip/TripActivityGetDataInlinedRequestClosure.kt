/*
 * Subscriber that applies a fetched order to the trip screen. It stores the order on the activity
 * and fills the address and time fields, plus the passenger fields for type 3. When the state is
 * anything other than 1, it drops pending handler messages and switches the bottom area to a
 * driver card. Every non-null result ends with setStateUI, and every path closes the activity
 * dialog.
 */
package com.valberex.user.ui.trip

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible

import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.Order

import org.jetbrains.anko.dip

class TripActivityGetDataInlinedRequestClosure(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val tripActivity: TripActivity
) :
    ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        @Suppress("UNCHECKED_CAST")
        data as Order?
        tripActivity.order = data
        if (data != null) {
            // For type 2, an endLat of exactly 0.0 counts as having no destination: the end label
            // shows a dash and the one-click frame becomes visible.
            if (tripActivity.type == 2 && data.endLat == 0.0) {
                tripActivity.findViewById<TextView>(R.id.tv_end).text = "——"
                tripActivity.findViewById<FrameLayout>(R.id.fl_one_click).visible()
            } else tripActivity.findViewById<TextView>(R.id.tv_end).text = data.endAddress
            tripActivity.findViewById<TextView>(R.id.tv_start).text = data.startAddress
            tripActivity.findViewById<TextView>(R.id.tv_time).text = data.travelTime
            if (tripActivity.type == 3) {
                tripActivity.findViewById<TextView>(R.id.tv_passenger_num).visible()
                // Example: 2 people with seatNumber "3,4" format to "2人   座位：3,4号", and replacing
                // the comma gives "3号，4号", so each seat gets its own suffix.
                tripActivity.findViewById<TextView>(R.id.tv_passenger_num).text =
                    String.format("%d人   座位：%s号", data.peopleNumber, data.seatNumber).replace(
                        ",",
                        "号，"
                    )
                // An empty remark hides the label rather than showing a blank line.
                tripActivity.findViewById<TextView>(R.id.tv_remark).visibility =
                    if (data.remark.isEmpty()) View.GONE else View.VISIBLE
                tripActivity.findViewById<TextView>(R.id.tv_remark).text = data.remark
            }
            if (data.state != 1) {
                // Queued handler messages with what values 0, 1 and 2 are removed before the
                // layout changes.
                tripActivity.handler.removeMessages(0)
                tripActivity.handler.removeMessages(1)
                tripActivity.handler.removeMessages(2)
                tripActivity.titleBar.getRightButton(0)?.run {
                    visible()
                }
                tripActivity.findViewById<TextView>(R.id.tv_action).gone()
                tripActivity.findViewById<TextView>(R.id.tv_state).visible()
                tripActivity.findViewById<ConstraintLayout>(R.id.cl_driver).visible()
                // The order was just set to data, so this block runs whenever data is non-null.
                tripActivity.order?.run {
                    tripActivity.findViewById<SimpleDraweeView>(R.id.iv_header_home).setImageURI(driverAvatar)
                    tripActivity.findViewById<TextView>(R.id.tv_name).text = "$driverName $licensePlate"
                    tripActivity.findViewById<TextView>(R.id.tv_car_info).text = "$brand·$carColor"
                    // A score of 4.86 shows as "4.9".
                    tripActivity.findViewById<TextView>(R.id.tv_score).text = String.format("%.1f", score)
                    tripActivity.findViewById<TextView>(R.id.tv_count).text = String.format("%d单", orderNum)
                    // This applies only for type 1 with rideType 3. The scroll panel is shown and
                    // refreshPin runs. The location button's gone-bottom margin becomes 150dp
                    // converted to pixels, and it applies while the button's bottom anchor is
                    // gone.
                    if (tripActivity.type == 1 && rideType == 3) {
                        tripActivity.findViewById<NestedScrollView>(R.id.bottom).visible()
                        tripActivity.refreshPin()
                        (tripActivity.findViewById<ImageView>(R.id.iv_location).layoutParams as ConstraintLayout.LayoutParams)
                            .goneBottomMargin = tripActivity.dip(150)
                    }
                }
            }
            tripActivity.setStateUI()
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
