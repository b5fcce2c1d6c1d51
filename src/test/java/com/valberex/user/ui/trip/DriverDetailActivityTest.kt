/*
 * Robolectric tests of the driver's page: its profile and first page of reviews, opened from a
 * trip, and the retry of a next page that fails. Review pages are asked for by pageNum. The second
 * test counts those requests to show that a failed page is asked for again.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DriverDetailActivityTest {
    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @Test
    fun driverProfileAndReviews() {
        Backend.answer("api/driver/queryDriverInfo", """{"id":3,"name":"王师傅","idcode":"150802199001011234","licensePlate":"蒙L12345","brand":"大众","fraction":4.8,"orderNum":120}""")
        Backend.answer("api/driver/queryOrderEvaluate", """[{"content":"很准时","fraction":5.0,"time":"2026-01-01 10:00:00"}]""")
        val trip = trip(2)
        Backend.await { trip.title == "等待接驾" }
        trip.click(R.id.iv_header_home)
        val activity = open<DriverDetailActivity>(trip.started())
        // Waits for both the profile name and one review row before any field is read.
        Backend.await { activity.text(R.id.tv_name).isNotEmpty() && activity.adapter.itemCount == 1 }
        // Plate and brand are joined with a space, and the score 4.8 is shown as given.
        assertEquals("蒙L12345 大众", activity.text(R.id.tv_car_num))
        assertEquals("4.8", activity.text(R.id.tv_score))
        // There is one review request, for driver id 3 and page 1.
        assertEquals(listOf("3", "1"), Backend.requests("api/driver/queryOrderEvaluate").single().let { listOf(it["id"], it["pageNum"]) })
    }

    /** A next page of reviews that fails is asked for again, not skipped. */
    @Test
    fun failedNextPageIsAskedAgain() {
        // A first page of 20 reviews. The test relies on a full page letting a further scroll ask
        // for the next one.
        Backend.answer("api/driver/queryOrderEvaluate", (1..20).joinToString(",", "[", "]") { """{"content":"好评$it","fraction":5.0,"time":"2026-01-01 10:00:00"}""" })
        val activity = launch<DriverDetailActivity>("id" to 3)
        Backend.await { activity.adapter.itemCount == 20 }
        // From here every review request fails with status 500 and a message, which shows up as a
        // toast.
        Backend.answer("api/driver/queryOrderEvaluate", null, 500, "服务器错误")
        val list = activity.findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_list).mRecyclerView
        for (count in 2..3) {
            // Scrolling far past the end reaches the last row and triggers the next-page request.
            list.scrollBy(0, 100000)
            Backend.await { Backend.requests("api/driver/queryOrderEvaluate").size == count && ShadowToast.getTextOfLatestToast() != null }
            // Clearing the toast means the next wait needs a new one, from the retry.
            ShadowToast.reset()
            // Scrolling back a little lets the next scroll reach the end again and fire another
            // load.
            list.scrollBy(0, -200)
        }
        // Page 2 is asked for twice, because the failed page is not counted as loaded.
        assertEquals(listOf("1", "2", "2"), Backend.requests("api/driver/queryOrderEvaluate").map { it["pageNum"] })
    }
}
