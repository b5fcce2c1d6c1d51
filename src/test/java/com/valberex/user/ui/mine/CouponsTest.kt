/*
 * Checks the coupon screens through Kit helpers that launch activities, tap views, read rows and
 * fetch the fields of sent requests. Ride coupons are listed in a state chosen by radio tab, and
 * one is deleted. A merchant coupon opens a detail page with a QR bitmap, and a coupon is given to
 * a rider found by phone. A travel card is chosen for a payment. Each test sets the reply for a
 * request path before launching the screen that makes the request, because the screens request as
 * they open.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.network.entity.BusinessCoupon
import com.valberex.user.ui.mine.Kit.dialog
import com.valberex.user.ui.mine.Kit.list
import com.valberex.user.ui.mine.Kit.request
import com.valberex.user.ui.mine.Kit.row
import com.valberex.user.ui.mine.Kit.tap
import com.valberex.user.ui.mine.Kit.text
import com.valberex.user.ui.mine.Kit.type
import com.valberex.user.ui.trip.ChooseCouponActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ride coupons, merchant coupons with their QR code, giving a coupon, choosing a discount. */
@RunWith(RobolectricTestRunner::class)
class CouponsTest {
    /**
     * Path for the ride-coupon list; it is requested again on each tab switch and after each
     * delete.
     */
    private val mine = "api/coupon/queryMyCoupons"

    @Before
    fun setUp() = Kit.ready()

    /**
     * Returns the root view of the first fragment of cls; requireView throws if that fragment has
     * no view yet.
     */
    private fun <F : androidx.fragment.app.Fragment> page(activity: MyCouponActivity, cls: Class<F>): View =
        activity.supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()

    /** From the launcher's drawer. */
    @Test
    fun rideCouponsAreListedByStateAndOneIsDeleted() {
        Backend.answer(mine, """[{"id":7,"money":10.0,"type":1,"userType":1,"time":"2027-01-31"}]""")
        val activity = MineKit.drawer(R.id.tv_coupon) as MyCouponActivity
        // The list opens on state 1 before any tab is touched.
        assertEquals("1", request(mine)["state"])
        val page = page(activity, CouponFragment::class.java)
        val list = page.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
        assertEquals("10.00", list.row(0).text(R.id.tv_price))
        assertEquals("快车优惠券", list.row(0).text(R.id.tv_title))
        page.findViewById<RadioGroup>(R.id.rg_type).getChildAt(1).performClick()
        // Tapping the second radio child re-requests the list with state 2.
        assertEquals("2", request(mine, 2)["state"])
        list.row(0).tap(R.id.tv_del)
        activity.supportFragmentManager.dialog<DialogFragment>("del").requireView().tap(R.id.tv_ok)
        assertEquals("7", request("api/coupon/delMyCoupon")["id"])
        // A reload of the list follows the confirmed delete.
        request(mine, 3)
    }

    @Test
    fun merchantCouponShowsItsQrCode() {
        Backend.answer("api/merchant/getMyMerchantCoupon", """[{"id":1,"merchantId":5,"merchantName":"好味餐厅","name":"满50减8",
            "type":1,"discount":8.0,"fullAmount":50.0,"endTime":"2099-12-31 23:59:59","code":"C123","address":"临河路1号",
            "contactName":"李四","contactPhone":"13900000000"}]""")
        // With isBusiness true the activity shows MyBusinessCouponFragment and requests merchant
        // coupons of type 1.
        val activity = Kit.launch(MyCouponActivity::class.java, "isBusiness" to true)
        assertEquals("1", request("api/merchant/getMyMerchantCoupon")["type"])
        val row = page(activity, MyBusinessCouponFragment::class.java).findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).row(0)
        assertEquals("好味餐厅", row.text(R.id.tv_name))
        row.findViewById<LinearLayout>(R.id.coupon_list).getChildAt(0).tap(R.id.tv_detail)
        val detail = Kit.follow(activity, CouponDetailActivity::class.java)
        assertEquals("C123", detail.intent.getParcelableExtra<BusinessCoupon>("data")?.code)
        // fullAmount 50.0 is formatted to two decimals, giving "50.00" in the range text.
        assertEquals("店铺购买满50.00使用", detail.text(R.id.tv_range))
        // The cast fails unless the code image is a BitmapDrawable, and the bitmap must exist.
        assertNotNull((detail.findViewById<ImageView>(R.id.iv_code).drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun aCouponIsGivenToARiderFoundByPhone() {
        val activity = Kit.launch(MyCouponActivity::class.java)
        page(activity, CouponFragment::class.java).tap(R.id.tv_send)
        val choose = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ChooseCouponActivity::class.java.name, choose.component?.className)
        // The default passed is true, so false here proves the extra was set to false.
        assertFalse(choose.getBooleanExtra("isPay", true))

        Backend.answer("api/user/queryUser", """{"id":42,"nickName":"王五","avatar":""}""")
        // GiveCouponActivity is launched directly with coupon id 7 rather than through the
        // chooser's result.
        val give = Kit.launch(GiveCouponActivity::class.java, "id" to 7)
        give.type(R.id.et_phone, "13700000000")
        give.tap(R.id.tv_search)
        assertEquals("13700000000", request("api/user/queryUser")["phone"])
        assertEquals("王五", give.text(R.id.tv_name))
        give.tap(R.id.tv_action)
        give.supportFragmentManager.dialog<DialogFragment>("tip").requireView().tap(R.id.tv_ok)
        val sent = request("api/coupon/handselCoupon")
        // id comes from the launch extra and userId 42 from the queryUser reply.
        assertEquals(listOf("7", "42"), listOf(sent["id"], sent["userId"]))
        give.supportFragmentManager.dialog<DialogFragment>("success").requireView().tap(R.id.tv_ok)
        // The activity reports RESULT_OK only after the success dialog is confirmed.
        assertEquals(Activity.RESULT_OK, shadowOf(give).resultCode)
    }

    @Test
    fun aCouponIsNotGivenToAnUnknownPhone() {
        // An empty object is the reply for a phone with no matching rider.
        Backend.answer("api/user/queryUser", "{}")
        val give = Kit.launch(GiveCouponActivity::class.java, "id" to 7)
        give.type(R.id.et_phone, "123")
        give.tap(R.id.tv_search)
        // "123" is refused before any request, which keeps the count asserted at the end at one.
        assertEquals("请输入正确的手机号", Kit.toast())
        give.type(R.id.et_phone, "13700000009")
        give.tap(R.id.tv_search)
        request("api/user/queryUser")
        assertEquals("未找到该用户，请重新查询", Kit.toast())
        // With no rider found, the give button stays disabled.
        assertFalse(give.findViewById<View>(R.id.tv_action).isEnabled)
        assertEquals(1, Kit.sent("api/user/queryUser"))
    }

    @Test
    fun aTravelCardIsChosenForAPaymentWithItsDiscount() {
        Backend.answer("api/taxi/queryCouponList", """[{"dataType":1,"id":7,"type":1,"money":5.0,"name":"快车券","time":"2027-01-31"},
            {"dataType":2,"id":9,"type":1,"money":8.0,"name":"快车8折卡","city":"巴彦淖尔市","time":"2026-12-01"}]""")
        // Order 21 of type 1 with no coupon chosen and a payment of 30.0.
        val choose = Kit.launch(ChooseDiscountActivity::class.java, "id" to 21, "type" to 1, "coupon" to "", "money" to 30.0)
        val sent = request("api/taxi/queryCouponList")
        assertEquals(listOf("21", "1"), listOf(sent["orderId"], sent["orderType"]))
        val cards = choose.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_card)
        // A RecyclerView creates view holders only once laid out, so it is sized here before
        // position 0 is read.
        cards.measure(0, 0); cards.layout(0, 0, 1080, 2000)
        cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val result = shadowOf(choose).resultIntent
        assertEquals(6.0, result.getDoubleExtra("discount", 0.0), 0.001)
        assertEquals("9", result.getStringExtra("coupon"))
        // Coupon "9" and discountType 2 show that position 0 is the card with dataType 2, not
        // coupon 7; the expected discount is 6.0 on the 30.0 payment.
        assertEquals(2, result.getIntExtra("discountType", 0))
    }
}
