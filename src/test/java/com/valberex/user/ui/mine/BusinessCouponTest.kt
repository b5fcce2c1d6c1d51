/*
 * Tests the merchant screens through Kit helpers. Backend.answer queues JSON for a path before a
 * screen loads it, and Kit.launch starts a screen with extras. request reads the recorded request
 * for a path, with a number where that path is called more than once. Kit.follow opens whatever
 * activity the previous screen started, and shadow results stand in for the photo dialog and
 * camera permission.
 */
package com.valberex.user.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.activity.SelectPhotoDialog
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.network.entity.BusinessCoupon
import com.valberex.user.network.entity.BusinessInfo
import com.valberex.user.ui.mine.Kit.list
import com.valberex.user.ui.mine.Kit.request
import com.valberex.user.ui.mine.Kit.row
import com.valberex.user.ui.mine.Kit.tap
import com.valberex.user.ui.mine.Kit.text
import com.valberex.user.ui.mine.Kit.type
import com.valberex.user.ui.trip.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A merchant's campaigns, their redemptions, scanning and redeeming a coupon, joining as a merchant. */
@RunWith(RobolectricTestRunner::class)
class BusinessCouponTest {
    @Before
    fun setUp() = Kit.ready()

    @Test
    fun campaignsListTheirRedemptionsAndTheScannerOpens() {
        // One campaign of 100 coupons, 10 received and 3 used; these three numbers make up the
        // row's tip text.
        Backend.answer("api/merchant/getMerchantCoupon", """[{"id":1,"activityId":"A1","name":"满50减8","type":1,"discount":8.0,
            "fullAmount":50.0,"totalNum":100,"receive":10,"writeOff":3}]""")
        Backend.answer("api/merchant/getWriteOffHistory", """[{"name":"王五","phone":"13700000000","writeOffTime":"2026-12-01 12:00"}]""")
        val activity = Kit.launch(BusinessCouponActivity::class.java, "data" to BusinessInfo(name = "好味餐厅", auditStatus = "2"))
        assertEquals("好味餐厅", activity.text(R.id.tv_title))
        val sent = request("api/merchant/getMerchantCoupon")
        // Loading starts at type 1, page 1.
        assertEquals(listOf("1", "1"), listOf(sent["type"], sent["pageNum"]))
        // Picks the type-1 page; the cast assumes every fragment in the manager is a
        // BusinessCouponFragment.
        val page = activity.supportFragmentManager.fragments.first { (it as BusinessCouponFragment).type == 1 } as Fragment
        val row = page.requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.swipe).row(0)
        assertEquals("100张券，领取有10人，使用3人", row.text(R.id.tv_coupon_tip))
        // The row's iv_del opens the redemption history for this campaign.
        row.tap(R.id.iv_del)
        val history = Kit.follow(activity, CouponCheckListActivity::class.java)
        val asked = request("api/merchant/getWriteOffHistory")
        // The history request carries the campaign's activityId and its numeric id.
        assertEquals(listOf("A1", "1"), listOf(asked["activityId"], asked["id"]))
        // Name and phone are joined with one space.
        assertEquals("王五 13700000000", history.list().row(0).text(R.id.tv_name))

        // The camera permission is granted first, so the scan tap starts ScanActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.tap(R.id.iv_scan)
        assertEquals(ScanActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aScannedCouponIsRedeemedOnlyWhileUnused() {
        // Status 1 counts as unused here, and the discount 8.0 is shown with two decimals as
        // "8.00".
        val coupon = BusinessCoupon(id = 1, code = "C123", name = "满50减8", type = 1, discount = 8.0, fullAmount = 50.0,
            endTime = "2099-12-31 23:59:59", status = 1, userName = "王五", phone = "13700000000", merchantName = "好味餐厅")
        val check = Kit.launch(CheckCouponActivity::class.java, "data" to coupon)
        assertEquals("8.00", check.text(R.id.tv_money))
        check.tap(R.id.tv_action)
        assertEquals("C123", request("api/merchant/writeOffMerchantCoupon")["code"])
        // A successful write-off shows the dialog tagged "success".
        assertNotNull(check.supportFragmentManager.findFragmentByTag("success"))

        val used = Kit.launch(CheckCouponActivity::class.java, "data" to coupon.copy(status = 2))
        // With status 2 the redeem button is disabled, so no request can be made.
        assertFalse(used.findViewById<android.view.View>(R.id.tv_action).isEnabled)
    }

    /**
     * Taps the view and checks that the photo dialog opened. It then returns a file path as the
     * dialog's result and waits for the n-th upload request.
     */
    private fun photo(activity: Activity, view: Int, n: Int) {
        activity.tap(view)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SelectPhotoDialog::class.java.name, started.intent.component?.className)
        val file = File(activity.cacheDir, "p$n.jpg").apply { writeBytes(ByteArray(64)) }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("path", file.path))
        request("api/electronicLedger/uploadImg", n)
    }

    @Test
    fun aMerchantAppliesWithItsDetailsAndPhotos() {
        Backend.answer("api/electronicLedger/uploadImg", "\"https://img.test/shop.jpg\"")
        val info = Kit.launch(BusinessInfoActivity::class.java)
        info.type(R.id.et_name, "好味餐厅")
        info.tap(R.id.tv_action)
        // With only the name typed, the missing avatar is reported first.
        assertEquals("请上传商家头像", Kit.toast())
        photo(info, R.id.iv_avatar, 1)
        info.type(R.id.et_address, "临河路1号")
        info.type(R.id.et_contact, "李四")
        info.type(R.id.et_phone, "13900000000")
        photo(info, R.id.iv_license, 2)
        info.tap(R.id.tv_action)
        val sent = request("api/merchant/registeredMerchant")
        assertEquals(mapOf("name" to "好味餐厅", "address" to "临河路1号", "contactName" to "李四", "contactPhone" to "13900000000",
            "headImg" to "https://img.test/shop.jpg", "businessLicense" to "https://img.test/shop.jpg"), sent - "appid" - "sign")
        // A completed application moves on to BusinessUnCheckActivity.
        assertEquals(BusinessUnCheckActivity::class.java.name, shadowOf(info).nextStartedActivity.component?.className)
    }
}
