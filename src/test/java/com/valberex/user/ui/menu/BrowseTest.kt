/*
 * Walks the "more" menu's listing screens from the launcher: job ads with filters and detail,
 * comments on an ad, cars for rent and for sale with filters, and car search. menu opens an item
 * by its type, and next opens whatever screen the app started last. Each test follows the rider's
 * taps and reads back the request fields the backend recorded. Each list load adds a request under
 * the same path, so a filtered request is read by its number through requests.
 */
package com.valberex.user.ui.menu

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.start.Rider
import com.valberex.user.ui.menu.MenuKit.click
import com.valberex.user.ui.menu.MenuKit.dialog
import com.valberex.user.ui.menu.MenuKit.heading
import com.valberex.user.ui.menu.MenuKit.list
import com.valberex.user.ui.menu.MenuKit.menu
import com.valberex.user.ui.menu.MenuKit.next
import com.valberex.user.ui.menu.MenuKit.nextAnswered
import com.valberex.user.ui.menu.MenuKit.tap
import com.valberex.user.ui.menu.MenuKit.text
import com.valberex.user.ui.mine.MineKit.row
import com.valberex.user.ui.mine.MineKit.sent
import com.valberex.user.ui.mine.MineKit.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Browsing the "more" menu's listings from the launcher: job ads, their comments, cars for rent and for sale, search. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * Starts the backend and resets it before each test.
     */
    @Before
    fun setUp() = MenuKit.start()

    /** The fields of the [count]th request to [path], once it came. */
    private fun requests(path: String, count: Int): Map<String, String> {
        // Waits until at least count requests have reached path, failing with path as the message,
        // then returns the count-th. For count 4 that is index 3.
        assertTrue(path, Backend.await { Backend.requests(path).size >= count })
        return Backend.requests(path)[count - 1]
    }

    /** Job ads: the filters chosen go with the request; a tap opens the ad, whose company can be called. */
    @Test
    fun jobAds() {
        // Two ads: the first with a salary range and welfare, the second with an empty start
        // salary and no welfare.
        Backend.answer("api/newlyAdded/getRecruitList", """[{"id":1,"title":"出租车司机","driverType":"出租车司机","startSalary":"5000","endSalary":"8000",
            "welfare":"五险一金,包住"},{"id":2,"title":"快车司机","startSalary":"","endSalary":"6000","welfare":""}]""")
        // Item type 1 opens the job list, and its first load asks for page 1.
        val ads = menu(1) as WantedActivity
        assertEquals("1", sent("api/newlyAdded/getRecruitList")["pageNum"])
        assertEquals("快车司机", ads.list().row(1).findViewById<TextView>(R.id.tv_title).text.toString())
        // Each filter panel opens from its bar and a tap picks a row. The welfare list takes two
        // taps, rows 1 and 3, before tv_ok confirms all the filters.
        ads.click(R.id.fl_search1)
        tap(ads.list(R.id.rv_type), 2)
        ads.click(R.id.fl_search2)
        tap(ads.list(R.id.rv_money), 5)
        ads.click(R.id.fl_search3)
        tap(ads.list(R.id.rv_fu), 1)
        tap(ads.list(R.id.rv_fu), 3)
        ads.click(R.id.tv_ok)
        // The fourth list request carries the filters: salaries as decimals such as "5000.0", and
        // both welfare picks joined by a comma.
        val filtered = requests("api/newlyAdded/getRecruitList", 4)
        assertEquals(listOf("出租车司机", "5000.0", "8000.0", "五险一金,包住"),
            listOf(filtered["driverType"], filtered["startSalary"], filtered["endSalary"], filtered["welfare"]))

        // The first ad opens its detail with id 1, and the salary shows as start-end per month,
        // 5000-8000.
        tap(ads.list(), 0)
        val ad = next() as JobDetailActivity
        assertEquals("1", sent("api/newlyAdded/getRecruitDetail")["id"])
        assertTrue(Backend.await { ad.text(R.id.tv_money) == "5000-8000元/月" })
        // The call button starts a dial intent for the company number.
        click(ad.jobFragment.requireView().findViewById(R.id.tv_call))
        val call = Rider.started()!!
        assertEquals(Intent.ACTION_DIAL to "tel:12345678900", call.action to call.dataString)
    }

    /** Comments on an ad: an empty one is refused and sends nothing; a comment and a reply to a reply are posted. */
    @Test
    fun comments() {
        // The comments are on the pager's second page; the list request carries orderId 1 and type
        // 3.
        tap(menu(1).list(), 0)
        val ad = next() as JobDetailActivity
        ad.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val page = ad.supportFragmentManager.fragments.first { it is CommentFragment }
        assertEquals(listOf("1", "3"), sent("api/newlyAdded/getCommentList").let { listOf(it["orderId"], it["type"]) })
        click(page.requireView().findViewById(R.id.tv_comment))
        // The comment box is a dialog in the page's child fragment manager, so that manager is
        // passed in.
        val box = ad.dialog("comment", page.childFragmentManager)
        // Sending an empty box shows a toast and makes no insertComment request.
        click(box.findViewById(R.id.tv_send))
        assertEquals("请输入评论内容", toast())
        assertTrue(Backend.requests("api/newlyAdded/insertComment").isEmpty())
        box.findViewById<EditText>(R.id.et_content).setText("招几个人？")
        click(box.findViewById(R.id.tv_send))
        assertEquals(listOf("1", "3", "招几个人？"), sent("api/newlyAdded/insertComment").let { listOf(it["orderId"], it["type"], it["content"]) })
        // A posted comment reloads the list, so a second getCommentList request follows.
        assertTrue(Backend.await { Backend.requests("api/newlyAdded/getCommentList").size == 2 })

        val row = page.list(R.id.lv_comment).row(0)
        // Replies to the first reply under the first comment. The hint names the user replied to,
        // and the insert carries commentId 2 and replyUserId 3.
        click((row.findViewById<android.view.ViewGroup>(R.id.ll_reply)).getChildAt(0).findViewById(R.id.tv_reply))
        val reply = ad.dialog("comment", page.childFragmentManager)
        assertEquals("回复@车主", reply.findViewById<EditText>(R.id.et_content).hint.toString())
        reply.findViewById<EditText>(R.id.et_content).setText("5个")
        click(reply.findViewById(R.id.tv_send))
        assertTrue(Backend.await { Backend.requests("api/newlyAdded/insertComment").size == 2 })
        assertEquals(listOf("2", "3"), Backend.requests("api/newlyAdded/insertComment").last().let { listOf(it["commentId"], it["replyUserId"]) })
    }

    /** Cars for rent: brand, kind, region, price and papers chosen go with the request; a tap opens the car. */
    @Test
    fun carsForRent() {
        // The province answer is served before the screen opens and is later replaced by a city
        // answer.
        MenuKit.regions("""[{"id":15,"code":"150000","name":"内蒙古自治区"}]""")
        val cars = menu(2) as RentCarActivity
        assertEquals("司机车辆承包", cars.heading())
        cars.click(R.id.fl_search1)
        // Opening the brand panel loads the brands; the test expects four entries.
        assertTrue(Backend.await { cars.brands.size == 4 })
        tap(cars.list(R.id.rv_brand), 2)
        cars.click(R.id.tv_personal)
        // The city answer is set before province row 1 is tapped, and the test expects two city
        // entries from it.
        MenuKit.regions("""[{"id":150,"code":"150800","name":"巴彦淖尔市"}]""")
        cars.click(R.id.fl_search3)
        tap(cars.list(R.id.rv_province), 1)
        assertTrue(Backend.await { cars.cityStrings.size == 2 })
        tap(cars.list(R.id.rv_city), 1)
        cars.click(R.id.fl_search4)
        tap(cars.list(R.id.rv_price_rent), 2)
        tap(cars.list(R.id.rv_license), 2)
        cars.click(R.id.tv_ok2)
        // The fifth request carries every filter: rent bounds as decimals, 100.0 and 200.0, and
        // the regions by their codes.
        val asked = requests("api/newlyAdded/getCarRentalList", 5)
        assertEquals(listOf("2", "1", "150000", "150800", "100.0", "200.0", "驾驶证"), listOf("brandId", "type", "provinceCode",
            "cityCode", "startRentMoney", "endRentMoney", "pickUpCarCarCertificates").map { asked[it] })

        tap(cars.list(), 0)
        // The detail is asked for id 1; the contact shows once the info fragment's view is up, and
        // the banner reads 1 of 2.
        val car = nextAnswered<RentCarDetailActivity> { it.order != null }
        assertEquals("1", sent("api/newlyAdded/getCarRentalDetail")["id"])
        assertTrue(Backend.await { car.carInfoFragment.view?.findViewById<TextView>(R.id.tv_name)?.text.toString() == "联系人：张三" })
        assertEquals("1/2", car.text(R.id.tv_banner))
        click(car.carInfoFragment.requireView().findViewById(R.id.tv_call))
        assertEquals("tel:12345678900", Rider.started()!!.dataString)
    }

    /** Cars for sale: a custom price range upside down is refused; price and more filters go with the request; a tap
     * opens the car, its notice and its archive. */
    @Test
    fun carsForSale() {
        val cars = menu(3) as BuyCarActivity
        cars.click(R.id.fl_search2)
        // A minimum of 90000 above a maximum of 50000 is refused with a toast and no new request,
        // so the count stays at the one initial load.
        cars.findViewById<EditText>(R.id.et_start).apply { requestFocus(); setText("90000") }
        cars.findViewById<EditText>(R.id.et_end).setText("50000")
        cars.click(R.id.tv_ok)
        assertEquals("最低价不能高于最高价", toast())
        assertEquals(1, Backend.requests("api/newlyAdded/getSellingCarList").size)
        // Preset range row 2 is picked instead; the third request carries 40000.0 to 60000.0,
        // source type 1 and transmission 自动.
        tap(cars.list(R.id.rv_price), 2)
        cars.click(R.id.tv_ok)
        cars.click(R.id.fl_search4)
        tap(cars.list(R.id.rv_source), 1)
        tap(cars.list(R.id.rv_change), 2)
        cars.click(R.id.tv_ok1)
        val asked = requests("api/newlyAdded/getSellingCarList", 3)
        assertEquals(listOf("40000.0", "60000.0", "1", "自动"), listOf("startTransferPrice", "endTransferPrice", "type",
            "transmissionCase").map { asked[it] })

        tap(cars.list(), 0)
        // Opening a car for sale also asks for agreement type 21.
        val car = nextAnswered<CarDetailActivity> { it.order != null }
        assertEquals("1", sent("api/newlyAdded/getSellingCarDetail")["id"])
        assertEquals("21", sent("base/agreement/queryByType")["type"])
        assertTrue(Backend.await { car.carInfoFragment.view?.findViewById<TextView>(R.id.tv_name)?.text.toString() == "李四" })
        assertEquals("1/2", car.text(R.id.tv_banner))
        click(car.carInfoFragment.requireView().findViewById(R.id.tv_call))
        assertEquals("tel:12345678901", Rider.started()!!.dataString)
        // More info opens the archive, with brand and mileage shown.
        click(car.findViewById(R.id.tv_more_info))
        val archive = next() as CarInfoActivity
        assertEquals("丰田" to "3.2万", archive.text(R.id.tv_brand) to archive.text(R.id.tv_distance))
    }

    /** Search: an empty key is refused and sends nothing; a key searches its kind, and a tap opens the result. */
    @Test
    fun search() {
        // A search opened from the rental list searches rentals.
        val cars = menu(2) as RentCarActivity
        cars.click(R.id.bg_search)
        val search = next() as SearchCarActivity
        val key = search.findViewById<EditText>(R.id.et_search)
        // The search action with an empty key shows a toast and sends nothing, so there is still
        // one rental request.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入搜索内容", toast())
        assertEquals(1, Backend.requests("api/newlyAdded/getCarRentalList").size)
        key.setText("朗逸")
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val asked = requests("api/newlyAdded/getCarRentalList", 2)
        // The second rental request carries the key as serachName and size 1000; tapping the
        // result starts RentCarDetailActivity.
        assertEquals(listOf("朗逸", "1000"), listOf(asked["serachName"], asked["size"]))
        tap(search.list(), 0)
        assertEquals(RentCarDetailActivity::class.java.name, Rider.started()!!.component!!.className)
    }
}
