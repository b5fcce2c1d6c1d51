package com.valberex.user.ui.menu

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.activity_buy_car.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = MenuApp::class)
class CarsTest {

    private val rentCar = """{"id":61,"title":"大众朗逸出租","rentMoney":"150","deposit":2000.0,"brandName":"大众","imgUrl":"a.jpg,b.jpg","provinceName":"内蒙古","cityName":"巴彦淖尔市","addres":"胜利路1号"}"""
    private val saleCar = """{"id":71,"title":"大众朗逸","transferPrice":85000.0,"money":"8.5万","mileage":"3.2","licensingTime":"2020-05-01","transferTimes":"1","imgUrl":"a.jpg","cityName":"巴彦淖尔市"}"""

    @Before
    fun setUp() {
        menuSetUp()
        Backend.answer("api/newlyAdded/queryAllBrand", """[{"id":3,"name":"大众"}]""")
    }

    /** Cars for rent filtered by brand, type, rent and document; a car opens its detail with its images. */
    @Test
    fun browseCarsForRent() {
        Backend.answer("api/newlyAdded/getCarRentalList", "[$rentCar]")
        val rent = start<RentCarActivity>()
        rent.click(R.id.fl_search1)
        rent.rv_brand.item(1).performClick()
        rent.click(R.id.fl_search2)
        rent.click(R.id.tv_company)
        rent.click(R.id.fl_search4)
        rent.rv_price_rent.item(2).performClick()
        rent.rv_license.item(1).performClick()
        rent.click(R.id.tv_ok2)
        val fields = sent("api/newlyAdded/getCarRentalList", 4)
        assertEquals(listOf("3", "2", "100.0", "200.0", "身份证"),
            listOf("brandId", "type", "startRentMoney", "endRentMoney", "pickUpCarCarCertificates").map { fields[it] })
        val car = rent.swipeRefreshLayout.list.item(0)
        assertEquals("150.00元/天", car.text(R.id.tv_price))

        car.performClick()
        Backend.answer("api/newlyAdded/getCarRentalDetail", rentCar)
        val detail = start<RentCarDetailActivity>(rent.nextStarted())
        assertEquals("61", sent("api/newlyAdded/getCarRentalDetail")["id"])
        assertEquals(2, detail.findViewById<Banner>(R.id.banner).adapter.itemCount)
        assertEquals("大众朗逸出租", detail.text(R.id.tv_title))
    }

    /** Cars for sale filtered by price, mileage and gearbox; a car opens its detail and its archive. */
    @Test
    fun browseCarsForSale() {
        Backend.answer("api/newlyAdded/getSellingCarList", "[$saleCar]")
        val buy = start<BuyCarActivity>()
        buy.click(R.id.fl_search2)
        buy.rv_price.item(2).performClick()
        buy.click(R.id.tv_ok)
        buy.click(R.id.fl_search4)
        buy.rv_mile.item(2).performClick()
        buy.rv_change.item(2).performClick()
        buy.click(R.id.tv_ok1)
        val fields = sent("api/newlyAdded/getSellingCarList", 3)
        assertEquals(listOf("40000.0", "60000.0", "1", "3", "自动"),
            listOf("startTransferPrice", "endTransferPrice", "startMileage", "endMileage", "transmissionCase").map { fields[it] })
        val car = buy.swipeRefreshLayout.list.item(0)
        assertEquals("3.2万公里/2020/05/01/巴彦淖尔市", car.text(R.id.tv_describe3))

        car.performClick()
        Backend.answer("api/newlyAdded/getSellingCarDetail", saleCar)
        val detail = start<CarDetailActivity>(buy.nextStarted())
        assertEquals("71", sent("api/newlyAdded/getSellingCarDetail")["id"])
        assertEquals("21", Backend.requests("base/agreement/queryByType").last()["type"])
        assertEquals("8.50万", detail.text(R.id.tv_price))
        detail.click(R.id.tv_more_info)
        val info = start<CarInfoActivity>(detail.nextStarted())
        assertEquals("3.2万", info.text(R.id.tv_distance))
    }

    /** A custom price range whose lowest price is above its highest is refused, and no list is asked for. */
    @Test
    fun customPriceRangeMustRise() {
        val buy = start<BuyCarActivity>()
        sent("api/newlyAdded/getSellingCarList")
        buy.click(R.id.fl_search2)
        buy.et_start.requestFocus()
        buy.type(R.id.et_start, "90000")
        buy.type(R.id.et_end, "50000")
        buy.click(R.id.tv_ok)
        assertEquals("最低价不能高于最高价", ShadowToast.getTextOfLatestToast())
        assertEquals(1, Backend.requests("api/newlyAdded/getSellingCarList").size)
    }

    /** A region narrows the list to its city; going back to the whole country leaves only "不限" to choose. */
    @Test
    fun regionFilter() {
        Backend.answer("base/orderLogistics/queryRegions", """[{"id":15,"code":"150000","name":"内蒙古"}]""")
        val buy = start<BuyCarActivity>()
        buy.click(R.id.fl_search3)
        Backend.answer("base/orderLogistics/queryRegions", """[{"id":1508,"code":"150800","name":"巴彦淖尔市"}]""")
        buy.rv_province.item(1).performClick()
        assertEquals("15", sent("base/orderLogistics/queryRegions", 2)["parentId"])
        buy.rv_city.item(1).performClick()
        val fields = sent("api/newlyAdded/getSellingCarList", 2)
        assertEquals("150000" to "150800", fields["provinceCode"] to fields["cityCode"])

        buy.click(R.id.fl_search3)
        buy.rv_province.item(0).performClick()
        assertEquals(1, buy.rv_city.adapter!!.itemCount)
    }

    /** A keyword search of cars for rent asks for the keyword's matches at once and lists them. */
    @Test
    fun searchByKeyword() {
        Backend.answer("api/newlyAdded/getCarRentalList", "[$rentCar]")
        val search = start<SearchCarActivity>("type" to 1)
        search.type(R.id.et_search, "朗逸")
        search.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val fields = sent("api/newlyAdded/getCarRentalList")
        assertEquals(listOf("朗逸", "1", "1000"), listOf("serachName", "pageNum", "size").map { fields[it] })
        assertTrue(search.findViewById<cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).list.item(0).text(R.id.tv_title) == "大众朗逸出租")
    }
}
