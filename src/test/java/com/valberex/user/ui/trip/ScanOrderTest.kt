package com.valberex.user.ui.trip

import android.Manifest
import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanOrderTest {
    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        System.clearProperty("qrcode.scan")
    }

    private inline fun <reified T : Activity> follow(intent: Intent): T = Robolectric.buildActivity(T::class.java, intent).setup().get()

    @Test
    fun scannedDriverTakesTheOrder() {
        System.setProperty("qrcode.scan", "driverId:3")
        Backend.answer("api/driver/queryDriverInfo", """{"id":3,"name":"王师傅","phone":"13900000000","licensePlate":"蒙L12345","state":2,
            "list":[{"id":2,"name":"出租车"},{"id":4,"name":"同城小件物流"}]}""")
        Backend.answer("api/taxi/taxiOrder", """{"id":33}""")
        val scan = launch<ScanActivity>("startName" to "临河站", "startLat" to 40.7436, "startLon" to 107.4268)
        Backend.await { scan.isFinishing }
        assertEquals("3", Backend.requests("api/driver/queryDriverInfo").single()["id"])
        val types = follow<ChooseOrderTypeActivity>(shadowOf(scan).nextStartedActivityForResult.intent)
        val list = types.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).mRecyclerView
        Backend.await { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val target = follow<TargetOrderActivity>(shadowOf(types).nextStartedActivityForResult.intent)
        assertEquals("临河站", target.text(R.id.tv_start))
        target.click(R.id.tv_end)
        shadowOf(target).receiveResult(shadowOf(target).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("name", "镜湖公园").putExtra("lat", 40.7648).putExtra("lon", 107.4098))
        target.click(R.id.tv_action)
        Backend.await { target.isFinishing }
        val order = Backend.requests("api/taxi/taxiOrder").single()
        assertEquals(listOf("临河站", "镜湖公园", "3", "2", "2"), listOf("startAddress", "endAddress", "driverId", "orderSource", "orderType").map { order[it] })
        assertEquals(33, shadowOf(target).nextStartedActivity.getIntExtra("id", 0))
    }

    @Test
    fun merchantCouponCodeFetchesTheCoupon() {
        System.setProperty("qrcode.scan", "merchantCoupon:AB12")
        Backend.answer("api/merchant/getUserMerchantCoupon", """{"id":5}""")
        val scan = launch<ScanActivity>()
        Backend.await { scan.isFinishing }
        assertEquals("AB12", Backend.requests("api/merchant/getUserMerchantCoupon").single()["code"])
        assertEquals("com.valberex.user.ui.mine.CheckCouponActivity", shadowOf(scan).nextStartedActivity.component!!.className)
    }
}
