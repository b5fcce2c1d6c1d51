/*
 * Robolectric test that files a complaint from a trip in service. It taps the complain button,
 * picks a reason and confirms. It reads the one request sent before closing the result alert and
 * waiting for the screen to finish.
 */
package com.valberex.user.ui.trip

import com.valberex.user.R
import com.valberex.user.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComplainActivityTest {
    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @Test
    fun complaintNamesTheDriverAndTheReason() {
        Backend.answer("api/taxi/complaintService", "{}")
        val trip = trip(5)
        Backend.await { trip.title == "服务中" }
        trip.click(R.id.tv_complain)
        val activity = open<ComplainActivity>(trip.started())
        activity.click(R.id.rb_2)
        activity.click(R.id.tv_action)
        activity.awaitDialog("complain").click(R.id.tv_ok)
        // The request is read only after this alert appears, so the await here also covers its
        // arrival.
        val alert = activity.awaitDialog("tip")
        val request = Backend.requests("api/taxi/complaintService").single()
        // The request names driver 3 and sends reason rb_2 as its text.
        assertEquals(listOf("3", "司机绕路"), listOf(request["driverId"], request["reason"]))
        alert.click(R.id.tv_ok)
        Backend.await { activity.isFinishing }
    }
}
