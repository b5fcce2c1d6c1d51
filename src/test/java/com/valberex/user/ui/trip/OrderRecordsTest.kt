/*
 * Drives the map and cancel screens of order 7 from queryOrderInfo answers built by order() with
 * extra fields. Each test waits until the answer shows on screen before checking the requests and
 * texts.
 */
package com.valberex.user.ui.trip

import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.views.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A finished order on its map, a cancelled order, the fare breakdown. */
@RunWith(RobolectricTestRunner::class)
class OrderRecordsTest {
    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @Test
    fun finishedOrderShowsItsTrackAndTakesARating() {
        Backend.answer("api/order/queryOrderInfo", order(8, ""","payMoney":22.0"""))
        Backend.answer("api/order/queryTrack", """[{"lat":40.75,"lon":107.39},{"lat":40.76,"lon":107.40}]""")
        Backend.answer("api/taxi/orderEvaluate", "{}")
        // The extras give the same id 7 and type 2 as order(), and queryTrack is sent with them.
        val activity = launch<OrderDetailWithMapActivity>("id" to 7, "type" to 2)
        // The overlay is only set once the two-point queryTrack answer has been drawn.
        Backend.await { activity.routeOverlay != null }
        assertEquals(listOf("7", "2"), Backend.requests("api/order/queryTrack").single().let { listOf(it["orderId"], it["orderType"]) })
        assertEquals("22.00元", activity.text(R.id.tv_money))
        assertEquals("匿名评价司机", activity.text(R.id.tv_title))
        val rating = activity.findViewById<RatingBar>(R.id.rating)
        // A press at the far left edge picks the lowest score, sent as fraction "1".
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        activity.click(R.id.tv_action)
        // After the evaluation is answered, the title switches from the rating prompt to the
        // details heading.
        Backend.await { activity.text(R.id.tv_title) == "评价详情" }
        assertEquals("1", Backend.requests("api/taxi/orderEvaluate").single()["fraction"])
    }

    @Test
    fun cancelledOrderNamesWhoCancelledAndTheFee() {
        // cancelUserType 1 reads as a cancel by the user. The 5.0 fee prints as "5.00".
        Backend.answer("api/order/queryOrderInfo", order(10, ""","cancelUserType":1,"cancelMoney":5.0,"cancelReason":"行程有变""""))
        val activity = launch<OrderCancelDetailActivity>("id" to 7, "type" to 2)
        Backend.await { activity.text(R.id.tv_side).isNotEmpty() }
        // The describe field is not in the answer and reads "无".
        assertEquals(listOf("用户取消", "5.00", "行程有变", "无"),
            listOf(R.id.tv_side, R.id.tv_money, R.id.tv_reason, R.id.tv_describe).map { activity.text(it) })
    }

    @Test
    fun fareBreakdownListsTheTaxiFeesAndDeductions() {
        // The rows add up to the total: 20.00 fare + 5.00 toll − 3.00 coupon = 22.00, the
        // payMoney.
        Backend.answer("api/order/queryOrderInfo", order(9, ""","payMoney":22.0,"travelMoney":20.0,"roadTollMoney":5.0,"couponMoney":3.0"""))
        val map = launch<OrderDetailWithMapActivity>("id" to 7, "type" to 2)
        Backend.await { map.text(R.id.tv_money) == "22.00元" }
        map.click(R.id.tv_money)
        // Tapping the money on the map screen starts the price detail screen, which open() checks
        // by class.
        val activity = open<PriceDetailActivity>(map.started())
        val rows = activity.findViewById<LinearLayout>(R.id.ll_detail)
        assertEquals("¥22.00", activity.text(R.id.tv_total))
        // The rows keep the order fare, toll, coupon, and the coupon is shown negative.
        assertEquals(listOf("打车费 20.00元", "过路费 5.00元", "优惠券 -3.00元"), (0 until rows.childCount).map {
            rows.getChildAt(it).let { row -> row.findViewById<TextView>(R.id.tv_name).text.toString() + " " + row.findViewById<TextView>(R.id.tv_price).text }
        })
    }
}
