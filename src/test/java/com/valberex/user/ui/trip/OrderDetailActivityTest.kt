/*
 * Checks rating a finished taxi trip and the red-packet share that follows. trip(8, …) opens the
 * trip screen on order 7 in state 8, and the order detail screen it then starts is opened through
 * started(). A five-score rating with one label is submitted, and the dialog shows the amount from
 * queryRedMoney. Sharing through the share dialog then sends shareRedEnvelope and shows the red
 * dialog again with the received message.
 */
package com.valberex.user.ui.trip

import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.TextView
import com.valberex.user.R
import com.valberex.user.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {
    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @Test
    fun ratingTheDriverEarnsASharedRedPacket() {
        Backend.answer("api/taxi/orderEvaluate", "{}")
        Backend.answer("api/taxi/queryRedMoney", """{"amount":3.0}""")
        Backend.answer("api/taxi/shareRedEnvelope", "{}")
        // The 22.0 fare rides in the extra JSON; open() fails unless the intent the trip screen
        // started names OrderDetailActivity.
        val activity = open<OrderDetailActivity>(trip(8, ""","payMoney":22.0""").started())
        Backend.await { activity.title == "行程结束" }
        val rating = activity.findViewById<com.valberex.user.views.RatingBar>(R.id.rating)
        // A press one pixel inside the right edge picks the highest score, which the evaluation
        // sends as fraction "5".
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rating.width - 1f, 1f, 0))
        (0 until 4).map { activity.findViewById<android.view.ViewGroup>(R.id.fl_label).getChildAt(it) as CheckBox }
            .first { it.text == "驾驶平稳" }.performClick()
        activity.click(R.id.tv_action)
        val share = activity.awaitDialog("red")
        // The 3.0 from queryRedMoney is printed with two decimals.
        assertEquals("分享APP给好友可以获得3.00元打车红包", share.requireView().findViewById<TextView>(R.id.tv_msg).text)
        val evaluation = Backend.requests("api/taxi/orderEvaluate").single()
        assertEquals(listOf("7", "5", "2", "驾驶平稳"), listOf(evaluation["orderId"], evaluation["fraction"], evaluation["orderType"], evaluation["content"]))
        assertEquals("评价详情", activity.text(R.id.tv_title1))
        share.click(R.id.tv_ok)
        activity.awaitDialog("share").click(R.id.tv_wx)
        // The red tag is awaited together with the share request, so that the message checked next
        // is the one shown after sharing.
        Backend.await { Backend.requests("api/taxi/shareRedEnvelope").isNotEmpty() && activity.dialog("red")?.isAdded == true }
        assertEquals("您收到一个3.00元的打车红包，已经放入钱包，下次打车可抵扣金额",
            activity.awaitDialog("red").requireView().findViewById<TextView>(R.id.tv_msg).text)
    }
}
