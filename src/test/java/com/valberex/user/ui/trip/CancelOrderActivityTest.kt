/*
 * Robolectric test that cancels a trip from its title-bar button. It opens CancelOrderActivity
 * from the intent the trip started for a result, picks a reason, confirms the fee and hands the
 * result back to the trip. setUp starts and resets Backend, and both answers are registered before
 * the trip screen opens.
 */
package com.valberex.user.ui.trip

import android.widget.EditText
import com.valberex.user.R
import com.valberex.user.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CancelOrderActivityTest {
    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @Test
    fun cancelWithReasonShowsTheFeeAndSendsTheReason() {
        Backend.answer("api/taxi/queryCancleAmount", """{"amount":5.0}""")
        Backend.answer("api/taxi/addCancle", "{}")
        val trip = trip(2)
        Backend.await { trip.title == "等待接驾" }
        trip.titleBar.getRightButton(0)!!.performClick()
        val cancel = shadowOf(trip).nextStartedActivityForResult
        val activity = open<CancelOrderActivity>(cancel.intent)
        activity.click(R.id.rb_8)
        activity.click(R.id.tv_action)
        // Reason rb_8 needs a typed description; without one the tap only shows this toast.
        assertEquals("请输入详细描述", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.et_content).setText("临时有事")
        activity.click(R.id.tv_action)
        // The fee from the answer appears as the raw 5.0, not rounded to two decimals.
        assertEquals("司机接单以后取消订单\n将收取您5.0元服务费", activity.awaitDialog("money").requireView().findViewById<android.widget.TextView>(R.id.tv_msg).text)
        activity.awaitDialog("money").click(R.id.tv_ok)
        Backend.await { activity.isFinishing }
        val request = Backend.requests("api/taxi/addCancle").single()
        // single() also proves the cancel was sent exactly once. rb_8 is sent as the reason text
        // 其他, together with the typed remark.
        assertEquals(listOf("7", "2", "其他", "临时有事"), listOf(request["id"], request["orderType"], request["reason"], request["remark"]))
        shadowOf(trip).receiveResult(cancel.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        // Once the result is handed back, the trip screen moves on to OrderDetailActivity.
        assertEquals(OrderDetailActivity::class.java.name, shadowOf(trip).nextStartedActivity.component!!.className)
    }
}
