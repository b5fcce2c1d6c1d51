/*
 * Drives the trip screen of order 7 through the no-driver dialog and through socket pushes. Each
 * push changes the title and state text in turn. The first test keeps waiting once, then cancels.
 * The second logs in, waits for the socket's PING, and then pushes order states 2, 4, 5 and 7 with
 * driver positions between them.
 */
package com.valberex.user.ui.trip

import com.valberex.user.R
import com.valberex.user.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.OkApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TripActivityTest {
    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @Test
    fun noDriverDialogKeepsWaitingOrCancelsTheOrder() {
        // The order is in state 1 while no driver has taken it.
        Backend.answer("api/order/queryOrderInfo", order(1))
        Backend.answer("api/netty/queryEndPush", order(2))
        Backend.answer("api/taxi/pushOrderTaxi", "{}")
        Backend.answer("api/taxi/addCancle", "{}")
        val activity = launch<TripActivity>("id" to 7, "type" to 2)
        val dialog = activity.awaitDialog("noResponse")
        assertEquals("等待应答", activity.title)
        // Keeping on waiting sends the order out again with pushOrderTaxi.
        dialog.click(R.id.tv_ok)
        Backend.await { Backend.requests("api/taxi/pushOrderTaxi").isNotEmpty() }
        assertEquals(listOf("7", "2"), Backend.requests("api/taxi/pushOrderTaxi").single().let { listOf(it["id"], it["orderType"]) })

        // A second no-response call for order 7 shows the dialog again.
        activity.noResponse(7)
        activity.awaitDialog("noResponse").click(R.id.tv_cancel)
        Backend.await { activity.isFinishing }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("7", "2"), Backend.requests("api/taxi/addCancle").single().let { listOf(it["id"], it["orderType"]) })
        // Cancelling does not push the order out again, so the one push from before stays the only
        // one.
        assertEquals(1, Backend.requests("api/taxi/pushOrderTaxi").size)
    }

    @Test
    fun socketPushesMoveTheTripThroughItsStates() {
        SPUtils.instance().put("userId", 1).put("token", "t").apply()
        (RuntimeEnvironment.getApplication() as OkApplication).initUm()
        // driverId 0 means no driver yet.
        Backend.answer("api/order/queryOrderInfo", order(1, ""","driverId":0"""))
        val activity = launch<TripActivity>("id" to 7, "type" to 2)
        Backend.await { Backend.received().any { it.contains("PING") } && activity.title == "等待应答" }

        // The state-2 answer is set before the push, so the reload after the push finds the
        // driver.
        Backend.answer("api/order/queryOrderInfo", order(2))
        Backend.push("""{"code":200,"method":"ORDER_STATUS","data":{"orderId":7,"state":2}}""")
        // The first state change gets a longer wait than the default.
        Backend.await(10000) { activity.title == "等待接驾" }
        assertEquals("王师傅 蒙L12345", activity.text(R.id.tv_name))
        Backend.push("""{"code":200,"method":"DRIVER_POSITION","data":{"orderId":7,"state":2,"lat":"40.74","lon":"107.38","reservationMileage":"1.5","reservationTime":"3"}}""")
        Backend.await { activity.text(R.id.tv_state).startsWith("司机接单") }
        assertEquals("司机接单，距预约地点大约1.5公里，大约3分钟到达", activity.text(R.id.tv_state))

        Backend.push("""{"code":200,"method":"ORDER_STATUS","data":{"orderId":7,"state":4}}""")
        Backend.await { activity.title == "司机已到达" }
        Backend.push("""{"code":200,"method":"ORDER_STATUS","data":{"orderId":7,"state":5}}""")
        Backend.push("""{"code":200,"method":"DRIVER_POSITION","data":{"orderId":7,"state":5,"lat":"40.76","lon":"107.40","servedTime":"4","servedMileage":"2","laveMileage":"3.456","laveTime":"8"}}""")
        Backend.await { activity.title == "服务中" && activity.text(R.id.tv_state).startsWith("已为您服务") }
        // servedMileage "2" prints as 2.00 and laveMileage 3.456 rounds to 3.46, while the minute
        // counts pass through as given.
        assertEquals("已为您服务4分钟，累计行驶2.00公里\n距离目的地还有大约3.46公里，预计行驶大约8分钟", activity.text(R.id.tv_state))

        Backend.push("""{"code":200,"method":"ORDER_STATUS","data":{"orderId":7,"state":7}}""")
        Backend.await { activity.isFinishing }
        // State 7 ends the trip screen and starts the order detail screen.
        assertEquals(OrderDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
