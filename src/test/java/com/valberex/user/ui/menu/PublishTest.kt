/*
 * Drives the publish flows under Robolectric. Each test opens a screen through MenuKit helpers,
 * fills views by id and then checks three things: the toast shown, the requests Backend recorded
 * and the activity started next. Region lists are queued with MenuKit.regions before the picker
 * that needs them opens, so the province list is queued before the form and the city list before
 * the city picker. The sent helper returns a recorded request as a map keyed by field name, so a
 * test can compare exactly what left the form. Nothing is sent while any check fails, and the
 * empty request list proves it.
 */
package com.valberex.user.ui.menu

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.start.Rider
import com.valberex.user.ui.menu.MenuKit.addPhoto
import com.valberex.user.ui.menu.MenuKit.click
import com.valberex.user.ui.menu.MenuKit.dialog
import com.valberex.user.ui.menu.MenuKit.heading
import com.valberex.user.ui.menu.MenuKit.list
import com.valberex.user.ui.menu.MenuKit.menu
import com.valberex.user.ui.menu.MenuKit.next
import com.valberex.user.ui.menu.MenuKit.pick
import com.valberex.user.ui.menu.MenuKit.tap
import com.valberex.user.ui.menu.MenuKit.text
import com.valberex.user.ui.mine.MineKit.confirm
import com.valberex.user.ui.mine.MineKit.row
import com.valberex.user.ui.mine.MineKit.sent
import com.valberex.user.ui.mine.MineKit.toast
import com.valberex.user.ui.mine.MyPubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Publishing cars for rent and for sale from the "more" menu, and managing one's listings from "my publications". */
@RunWith(RobolectricTestRunner::class)
class PublishTest {
    @Before
    fun setUp() = MenuKit.start()

    /**
     * setText replaces the field's whole content, so typing again into a field overwrites the
     * earlier value rather than appending to it.
     */
    private fun FragmentActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Picks a province and then a city in that order. The one-city list is queued between the two
     * picks, so the city picker, opened only after a province is chosen, gets code 150800. That
     * code and 150000 for the province both end up in the sent form.
     */
    private fun FragmentActivity.region() {
        click(R.id.tv_province)
        pick("province")
        MenuKit.regions("""[{"id":150,"code":"150800","name":"巴彦淖尔市"}]""")
        click(R.id.tv_city)
        pick("city")
    }

    /**
     * Answer for the province picker; its code and name come back as provinceCode and provinceName
     * in both publish requests.
     */
    private val province = """[{"id":15,"code":"150000","name":"内蒙古自治区"}]"""

    /** A rental: the agreement and each required field are asked for in turn, and nothing is sent until all are
     * there; then the filled form, a photo uploaded through the picker, is published and the success page opens. */
    @Test
    fun publishRental() {
        MenuKit.regions(province)
        // The cast fails the test at once if menu entry 4 opens any screen other than the rental
        // form.
        val form = menu(4) as RentMyCarActivity
        // Heading and prefilled phone are compared as one pair; the same phone is later sent as
        // contactsPhone.
        assertEquals("车辆转租信息发布" to "12345678909", form.heading() to form.text(R.id.tv_phone))
        // Pressed with the agreement unticked and every field empty: the agreement message comes
        // first, so it is checked before any field.
        form.click(R.id.tv_action)
        assertEquals("请阅读并同意《安途汽车出租协议》", toast())
        form.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        // Once the agreement is ticked, the first missing field reported is the title.
        form.click(R.id.tv_action)
        assertEquals("请输入标题", toast())
        form.type(R.id.et_title, "朗逸日租")
        form.click(R.id.tv_category)
        form.pick("category", 6)
        form.click(R.id.tv_brand)
        // The brand picker uses the same "category" dialog tag; entry 0 gives brandId "1" and its
        // brand name in the request.
        form.pick("category", 0)
        form.type(R.id.tv_seat, "5")
        form.type(R.id.et_pai, "1.6L")
        form.click(R.id.et_dang)
        form.pick("dang", 1)
        form.click(R.id.tv_license)
        // Both certificates are ticked and confirmed; the request joins them with a comma into
        // pickUpCarCarCertificates.
        form.dialog("license").run { click(findViewById(R.id.tv_id_card)); click(findViewById(R.id.tv_driver_card)); click(findViewById(R.id.tv_action)) }
        // "150" and "2000" are sent as "150.0" and "2000.0", so the amounts are parsed as numbers
        // before sending.
        form.type(R.id.et_money, "150")
        form.type(R.id.et_ya, "2000")
        // With every earlier field filled, the missing photo is now what stops the submit.
        form.click(R.id.tv_action)
        assertEquals("请上传车辆图片", toast())
        form.addPhoto(R.id.rv_photo)
        // One upload moves the counter to 1 of 15.
        assertEquals("*车辆图片1/15", form.text(R.id.tv_photo_num))
        form.type(R.id.et_name, "张三")
        form.region()
        form.click(R.id.tv_action)
        assertEquals("请输入详细地址", toast())
        // Every field except the address is filled, yet no rental request has been recorded.
        assertTrue(Backend.requests("api/newlyAdded/insertOrUpdateCarRental").isEmpty())
        form.type(R.id.et_address, "胜利路1号")
        form.click(R.id.tv_action)

        val sentForm = sent("api/newlyAdded/insertOrUpdateCarRental")
        // Expected values and keys are matched by position through map; imgUrl holds the uploaded
        // image's address, not a local file path.
        assertEquals(listOf("朗逸日租", "普通轿车", "1", "大众", "5", "1.6L", "自动挡", "身份证,驾驶证", "150.0", "2000.0",
            "http://127.0.0.1/img/goods.png", "张三", "12345678909", "150000", "内蒙古自治区", "150800", "巴彦淖尔市", "胜利路1号"),
            listOf("title", "category", "brandId", "brandName", "seat", "displacement", "gear", "pickUpCarCarCertificates",
                "rentMoney", "deposit", "imgUrl", "contactsName", "contactsPhone", "provinceCode", "provinceName",
                "cityCode", "cityName", "addres").map { sentForm[it] })
        // The success page repeats the form's heading, and the form is finishing so Back does not
        // return to it.
        val done = next() as SubmitSuccessActivity
        assertTrue(Rider.texts(done.window.decorView).contains("车辆转租信息发布"))
        assertTrue(form.isFinishing)
    }

    /** Publishing asks for real-name verification first: an unverified rider gets the question, not the form. */
    @Test
    fun publishingNeedsRealName() {
        val main = MenuKit.home()
        // With verified set to 1, the rider is treated as not verified and gets the question
        // instead of the form.
        main.userInfo = main.userInfo!!.copy(verified = 1)
        click(main.findViewById(R.id.iv_more))
        // The entry is found by type 5 rather than by position, so reordering the menu does not
        // break the tap.
        tap(main.findViewById(R.id.rv_menu), main.menus.indexOfFirst { it.type == 5 })
        val ask = main.dialog("real")
        assertTrue(Rider.texts(ask).contains("您未实名认证！"))
        // generateSequence drains every started intent until started returns null, and none may
        // target the sale form.
        assertTrue(generateSequence { Rider.started() }.none { it.component?.className == SaleMyCarActivity::class.java.name })
    }

    /** A car for sale: every field filled, a photo uploaded; the request carries them and the success page opens.
     * With the agreement unread it is refused with the form's own message and nothing is sent. */
    @Test
    fun publishSale() {
        // Queued first so the province picker has its list when region runs near the end.
        MenuKit.regions(province)
        val form = menu(5) as SaleMyCarActivity
        assertEquals("卖车信息发布", form.heading())
        form.type(R.id.et_title, "卡罗拉")
        form.type(R.id.et_code, "LVGBE40K8GG000001")
        form.type(R.id.et_car_num, "蒙L12345")
        form.click(R.id.tv_brand)
        form.pick("category", 0)
        form.type(R.id.et_color, "白色")
        form.click(R.id.tv_time)
        // The time dialog is confirmed without moving the wheel, so its default time is taken.
        click(form.dialog("time").findViewById(R.id.tv_sure))
        form.type(R.id.et_distance, "3.2")
        MenuKit.regions("""[{"id":150,"code":"150800","name":"巴彦淖尔市"}]""")
        form.click(R.id.tv_location)
        // The city list arrives asynchronously; waiting until the second wheel shows the queued
        // city keeps the sure button from being pressed too early.
        assertTrue(Backend.await { form.dialog("city").findViewById<cn.sinata.xldutils.view.WheelView>(R.id.wv_2).seletedItem == "巴彦淖尔市" })
        click(form.dialog("city").findViewById(R.id.tv_sure))
        form.type(R.id.et_change_count, "1")
        form.type(R.id.et_pai, "1.2T")
        form.click(R.id.tv_change)
        form.pick("dang", 1)
        form.click(R.id.tv_level)
        form.pick("level", 2)
        form.type(R.id.et_money, "85000")
        form.addPhoto(R.id.rv_photo)
        // Each tag maps to the view that opens its picker. pick with no index takes the picker's
        // default, and the pick values are not among the fields checked below.
        for (tag in listOf("ensure", "year", "business")) {
            form.click(mapOf("ensure" to R.id.tv_ensure, "year" to R.id.tv_year, "business" to R.id.tv_business)[tag]!!)
            form.pick(tag)
        }
        form.type(R.id.et_name, "李四")
        form.region()
        form.type(R.id.et_address, "胜利路1号")
        form.click(R.id.tv_action)
        // Every field is filled here, so only the unticked agreement can be the cause of the
        // refusal.
        assertEquals("请阅读并同意《星途汽车售卖协议》", toast())
        assertTrue(Backend.requests("api/newlyAdded/insertOrUpdateSellingCar").isEmpty())
        form.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        form.click(R.id.tv_action)

        val sentForm = sent("api/newlyAdded/insertOrUpdateSellingCar")
        // The mileage typed as "3.2" is sent unchanged as a string, while the price "85000"
        // becomes "85000.0". locationOfLicensePlate carries the city name chosen in the location
        // picker.
        assertEquals(listOf("卡罗拉", "LVGBE40K8GG000001", "蒙L12345", "1", "白色", "3.2", "巴彦淖尔市", "1", "1.2T", "自动",
            "紧凑型车", "85000.0", "http://127.0.0.1/img/goods.png", "李四", "150000", "150800", "胜利路1号"),
            listOf("title", "carIdentificationCode", "carLicensePlate", "brandId", "carColor", "mileage", "locationOfLicensePlate",
                "transferTimes", "displacement", "transmissionCase", "level", "transferPrice", "imgUrl", "contactsName",
                "provinceCode", "cityCode", "addres").map { sentForm[it] })
        assertTrue(Rider.texts((next() as SubmitSuccessActivity).window.decorView).contains("卖车信息发布"))
    }

    /** My listings: a rental taken back on the shelf and deleted, a car for sale opened for editing. */
    @Test
    fun manageListings() {
        val main = MenuKit.home()
        click(main.findViewById(R.id.tv_my_publish))
        val mine = next() as MyPubActivity
        // The rentals page is found by type among the pager's fragments, not by index.
        val rents = mine.supportFragmentManager.fragments.first { it is MyRentFragment }
        tap(rents.list(), 0)
        val rent = next() as RentDetailActivity
        // Opening row 0 asks for the detail of id 1, the first listing.
        assertEquals("1", sent("api/newlyAdded/getCarRentalDetail")["id"])
        // The button text depends on the loaded detail, so the test waits for it before tapping.
        assertTrue(Backend.await { rent.text(R.id.tv_right) == "上架" })
        rent.click(R.id.tv_right)
        rent.confirm("action")
        // The shelf request carries id 1 and type 1. Afterwards the button flips and the detail
        // screen's result is RESULT_OK.
        assertEquals(listOf("1", "1"), sent("api/newlyAdded/putOnTheShelf").let { listOf(it["id"], it["type"]) })
        assertTrue(Backend.await { rent.text(R.id.tv_right) == "下架" })
        assertEquals(Activity.RESULT_OK, shadowOf(rent).resultCode)

        click(rents.list().row(0).findViewById(R.id.iv_del))
        // The delete dialog is shown by the fragment, so it is looked up in the fragment's
        // childFragmentManager.
        click(mine.dialog("del", rents.childFragmentManager).findViewById(R.id.tv_ok))
        assertEquals(listOf("1", "1"), sent("api/newlyAdded/delete").let { listOf(it["id"], it["type"]) })
        // The list empties only after the delete reply is handled, hence the wait.
        assertTrue(Backend.await { rents.list().adapter!!.itemCount == 0 })

        // Switches to the second page before MySaleFragment is looked up.
        mine.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val sales = mine.supportFragmentManager.fragments.first { it is MySaleFragment }
        tap(sales.list(), 0)
        val sale = next() as SaleDetailActivity
        assertTrue(Backend.await { sale.text(R.id.tv_left) == "编辑" })
        sale.click(R.id.tv_left)
        val edit = next() as SaleMyCarActivity
        // The same sale form opens in edit mode, with its own heading and the listing's title
        // already filled in.
        assertEquals("卖车信息编辑" to "丰田卡罗拉 2019款", edit.heading() to edit.text(R.id.et_title))
    }
}
