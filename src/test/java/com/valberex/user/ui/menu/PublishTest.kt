package com.valberex.user.ui.menu

import android.app.Activity
import android.widget.CheckBox
import com.valberex.user.R
import com.valberex.user.backend.Backend
import kotlinx.android.synthetic.main.activity_rent_my.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = MenuApp::class)
class PublishTest {

    @Before
    fun setUp() {
        menuSetUp()
        Backend.answer("api/newlyAdded/queryAllBrand", """[{"id":3,"name":"大众"}]""")
        Backend.answer("base/orderLogistics/queryRegions", """[{"id":15,"code":"150000","name":"内蒙古"}]""")
        Backend.answer("api/electronicLedger/uploadImg", "\"car-1.jpg\"")
    }

    private fun Activity.pickCity() {
        Backend.answer("base/orderLogistics/queryRegions", """[{"id":1508,"code":"150800","name":"巴彦淖尔市"}]""")
        (this as androidx.fragment.app.FragmentActivity).pick(R.id.tv_city, "city", R.id.tv_action)
    }

    /** A rental filled in with its pickers and a photo uploaded is published, and the success page follows. */
    @Test
    fun publishACarForRent() {
        val rent = start<RentMyCarActivity>("phone" to "13900000000")
        rent.type(R.id.et_title, "朗逸出租")
        rent.pick(R.id.tv_category, "category", R.id.tv_action)
        rent.pick(R.id.tv_brand, "category", R.id.tv_action)
        rent.type(R.id.tv_seat, "5")
        rent.type(R.id.et_pai, "1.6L")
        rent.pick(R.id.et_dang, "dang", R.id.tv_action)
        rent.click(R.id.tv_license)
        rent.dialog("license", R.id.tv_id_card)
        rent.dialog("license", R.id.tv_action)
        rent.type(R.id.et_money, "150")
        rent.type(R.id.et_ya, "2000")
        rent.rv_photo.item(0).performClick()
        rent.dialog("photo", android.R.id.button2)
        rent.pickPhotos(1)
        assertTrue(Backend.await { rent.carImg.first() == "car-1.jpg" })
        rent.type(R.id.et_name, "张三")
        rent.pick(R.id.tv_province, "province", R.id.tv_action)
        rent.pickCity()
        rent.type(R.id.et_address, "胜利路1号")
        rent.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        Backend.answer("api/newlyAdded/insertOrUpdateCarRental", "{}")
        rent.click(R.id.tv_action)

        val fields = sent("api/newlyAdded/insertOrUpdateCarRental")
        assertEquals(listOf("朗逸出租", "大巴", "3", "大众", "5", "1.6L", "手动挡", "身份证", "150.0", "2000.0", "car-1.jpg", "张三", "13900000000", "150000", "150800", "巴彦淖尔市", "胜利路1号"),
            listOf("title", "category", "brandId", "brandName", "seat", "displacement", "gear", "pickUpCarCarCertificates", "rentMoney", "deposit", "imgUrl", "contactsName", "contactsPhone", "provinceCode", "cityCode", "cityName", "addres").map { fields[it] })
        val success = rent.nextStarted()
        assertEquals(SubmitSuccessActivity::class.java.name to "车辆转租信息发布", success.component!!.className to success.getStringExtra("title"))
        assertEquals(Activity.RESULT_OK, shadowOf(rent).resultCode)
        assertTrue(rent.isFinishing)
    }

    /** A car for sale filled in with its pickers is published with its specs, dates and extras. */
    @Test
    fun publishACarForSale() {
        val sale = start<SaleMyCarActivity>("phone" to "13900000000")
        sale.type(R.id.et_title, "朗逸出售")
        sale.type(R.id.et_code, "LSVAA4182E2123456")
        sale.type(R.id.et_car_num, "蒙L12345")
        sale.pick(R.id.tv_brand, "category", R.id.tv_action)
        sale.type(R.id.et_color, "白色")
        sale.pick(R.id.tv_time, "time", R.id.tv_sure)
        sale.type(R.id.et_distance, "3.2")
        Backend.answer("base/orderLogistics/queryRegions", """[{"id":1508,"code":"150800","name":"巴彦淖尔市"}]""")
        sale.click(R.id.tv_location)
        sent("base/orderLogistics/queryRegions", 2)
        sale.dialog("city", R.id.tv_sure)
        sale.type(R.id.et_change_count, "1")
        sale.type(R.id.et_pai, "1.6L")
        sale.pick(R.id.tv_change, "dang", R.id.tv_action)
        sale.pick(R.id.tv_level, "level", R.id.tv_action)
        sale.type(R.id.et_money, "85000")
        sale.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_photo).item(0).performClick()
        sale.dialog("photo", android.R.id.button2)
        sale.pickPhotos(1)
        assertTrue(Backend.await { sale.carImg.first() == "car-1.jpg" })
        for ((view, tag) in listOf(R.id.tv_ensure to "ensure", R.id.tv_year to "year", R.id.tv_business to "business")) sale.pick(view, tag, R.id.tv_action)
        sale.extensionAdapter.checked.add("GPS导航")
        sale.type(R.id.et_name, "张三")
        sale.pick(R.id.tv_province, "province", R.id.tv_action)
        sale.pickCity()
        sale.type(R.id.et_address, "胜利路1号")
        sale.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        Backend.answer("api/newlyAdded/insertOrUpdateSellingCar", "{}")
        sale.click(R.id.tv_action)

        val fields = sent("api/newlyAdded/insertOrUpdateSellingCar")
        assertEquals(listOf("朗逸出售", "3", "巴彦淖尔市", "3.2", "1", "手动", "微型车", "85000.0", "2", "car-1.jpg", "GPS导航", "2", "150000", "150800"),
            listOf("title", "brandId", "locationOfLicensePlate", "mileage", "transferTimes", "transmissionCase", "level", "transferPrice", "includingTransferFee", "imgUrl", "installationConfiguration", "mortgage", "provinceCode", "cityCode").map { fields[it] })
        assertEquals(SubmitSuccessActivity::class.java.name, sale.nextStarted().component!!.className)
    }

    /** A form with a required field left empty says which, and publishes nothing. */
    @Test
    fun requiredFieldsStopPublishing() {
        val rent = start<RentMyCarActivity>("phone" to "13900000000")
        rent.type(R.id.et_title, "朗逸出租")
        rent.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        rent.click(R.id.tv_action)
        assertEquals("请选择车辆类别", ShadowToast.getTextOfLatestToast())

        val sale = start<SaleMyCarActivity>("phone" to "13900000000")
        sale.click(R.id.tv_action)
        assertEquals("请阅读并同意《星途汽车售卖协议》", ShadowToast.getTextOfLatestToast())
        sale.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        sale.click(R.id.tv_action)
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        Backend.await(300) { false }
        assertEquals(0, Backend.requests("api/newlyAdded/insertOrUpdateCarRental").size + Backend.requests("api/newlyAdded/insertOrUpdateSellingCar").size)
    }
}
