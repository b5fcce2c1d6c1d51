/*
 * Runs the scan screen against a QRCodeView that takes its scanned text from the system property
 * qrcode.scan. A driver code leads through the driver query and the order-type list to the target
 * screen and a taxi order. A merchant coupon code fetches the coupon. setUp grants the camera
 * permission, because without it the camera is reported as failing to open.
 */
package com.valberex.user.ui.trip

import android.Manifest
import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.network.entity.Function
import com.valberex.user.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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
        // The property is process-wide and would be scanned again in later tests.
        System.clearProperty("qrcode.scan")
    }

    @Test
    fun scannedDriverTakesTheOrder() {
        // The scanned text names driver 3, the id that queryDriverInfo is asked for.
        System.setProperty("qrcode.scan", "driverId:3")
        Backend.answer("api/driver/queryDriverInfo", """{"id":3,"name":"王师傅","phone":"13900000000","licensePlate":"蒙L12345","state":2,
            "list":[{"id":2,"name":"出租车"},{"id":4,"name":"同城小件物流"}]}""")
        Backend.answer("api/taxi/taxiOrder", """{"id":33}""")
        // A stored user id and token are needed on the home screen.
        SPUtils.instance().put("userId", 1).put("token", "t").apply()
        OkApplication.lat = 40.7566
        OkApplication.lon = 107.4172
        // The home screen opens with only the taxi function, type 2.
        val main = launch<MainActivity>("isOpen" to true, "func" to arrayListOf(Function(2, "出租车")))
        // The scan button is used only after the home screen has a start name.
        Backend.await { main.startName.isNotEmpty() }
        main.click(R.id.iv_scan)
        val scan = open<ScanActivity>(main.started())
        Backend.await { scan.isFinishing }
        assertEquals("3", Backend.requests("api/driver/queryDriverInfo").single()["id"])
        val types = open<ChooseOrderTypeActivity>(shadowOf(scan).nextStartedActivityForResult.intent)
        val list = types.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).mRecyclerView
        Backend.await { list.findViewHolderForAdapterPosition(0) != null }
        // The driver offers two services, but only one row is listed.
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val target = open<TargetOrderActivity>(shadowOf(types).nextStartedActivityForResult.intent)
        assertEquals("巴彦淖尔市人民政府", target.text(R.id.tv_start))
        target.click(R.id.tv_end)
        // The end point comes back as the result of the picker the target screen started.
        shadowOf(target).receiveResult(shadowOf(target).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("name", "镜湖公园").putExtra("lat", 40.7648).putExtra("lon", 107.4098))
        target.click(R.id.tv_action)
        Backend.await { target.isFinishing }
        val order = Backend.requests("api/taxi/taxiOrder").single()
        // The order carries driver 3 from the scan, with orderSource 2 and orderType 2.
        assertEquals(listOf("巴彦淖尔市人民政府", "镜湖公园", "3", "2", "2"), listOf("startAddress", "endAddress", "driverId", "orderSource", "orderType").map { order[it] })
        // The new order id 33 from the taxiOrder answer is handed to the next screen.
        assertEquals(33, shadowOf(target).nextStartedActivity.getIntExtra("id", 0))
    }

    @Test
    fun merchantCouponCodeFetchesTheCoupon() {
        System.setProperty("qrcode.scan", "merchantCoupon:AB12")
        Backend.answer("api/merchant/getUserMerchantCoupon", """{"id":5}""")
        val scan = launch<ScanActivity>()
        Backend.await { scan.isFinishing }
        // The text after "merchantCoupon:" is sent as the coupon code.
        assertEquals("AB12", Backend.requests("api/merchant/getUserMerchantCoupon").single()["code"])
        assertEquals("com.valberex.user.ui.mine.CheckCouponActivity", shadowOf(scan).nextStartedActivity.component!!.className)
    }
}
