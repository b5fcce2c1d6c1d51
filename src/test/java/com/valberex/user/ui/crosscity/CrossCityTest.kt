/*
 * Drives the cross-city flow under Robolectric, logged in through CityKit.setUp: site picking,
 * shifts by day, seat booking, booking with a scanned driver, payment, cancelling and the shuttle
 * leg after payment. Each screen is launched from the intent its caller started, so each step
 * checks the extras handed forward and the request fields the backend recorded under a path. A
 * screen's result goes back through answer, which pairs it with the started intent it replies to.
 * When no intent is given, answer takes the last one that screen started. The shift, place, drop
 * and order fixtures are shared across tests.
 */
package com.valberex.user.ui.crosscity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import cn.sinata.xldutils.utils.toTime
import com.flyco.tablayout.SlidingTabLayout
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.start.Rider
import com.valberex.user.network.entity.DriverInfo
import com.valberex.user.network.entity.Line
import com.valberex.user.network.entity.Order
import com.valberex.user.network.entity.Shift
import com.valberex.user.ui.crosscity.CityKit.answer
import com.valberex.user.ui.crosscity.CityKit.await
import com.valberex.user.ui.crosscity.CityKit.click
import com.valberex.user.ui.crosscity.CityKit.content
import com.valberex.user.ui.crosscity.CityKit.dialog
import com.valberex.user.ui.crosscity.CityKit.launch
import com.valberex.user.ui.crosscity.CityKit.next
import com.valberex.user.ui.crosscity.CityKit.row
import com.valberex.user.ui.crosscity.CityKit.sent
import com.valberex.user.ui.crosscity.CityKit.toast
import com.valberex.user.ui.crosscity.CityKit.withText
import com.valberex.user.ui.trip.ChoosePositionActivity
import com.valberex.user.ui.trip.ChoosePositionWithMapActivity
import com.valberex.user.ui.trip.OrderDetailActivity
import com.valberex.user.ui.trip.TripActivity
import kotlinx.android.synthetic.main.activity_confirm_cross_order.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrossCityTest {
    /**
     * A shift with a car (carId 5) and 3 of 4 seats free, so the booking screens treat it as
     * bookable, unlike the empty shift served in fullShiftOffersDispatch.
     */
    private val shift = Shift(carId = 5, driverId = 7, lineShiftDriverId = 9, name = "王师傅", carLicensePlate = "蒙L12345",
        laveSeat = 3, number = "4", serverCarModelId = 1, startTime = "09:00", totalSeat = 4)
    /**
     * A picker result as the booking screens read it: name plus lat and lon extras. bookSeats
     * expects it sent lon first, as "107.39,40.74".
     */
    private val place = Intent().putExtra("name", "临河汽车站").putExtra("lat", 40.74).putExtra("lon", 107.39)
    private val drop = Intent().putExtra("name", "包头火车站").putExtra("lat", 40.65).putExtra("lon", 109.84)
    /**
     * Order JSON for the pay screen; payScreen fills %s with the current time as yyyy-MM-dd
     * HH:mm:ss. peopleNumber 2 and seatNumber "1,2" are what payCrossOrder expects shown as two
     * riders on seats 1 and 2.
     */
    private val order = """{"orderId":31,"state":7,"startAddress":"临河汽车站","endAddress":"包头火车站","travelTime":"06-01 09:00",
        "lineShiftTime":"09:00","peopleNumber":2,"seatNumber":"1,2","orderMoney":30.0,"insertTime":"%s"}"""

    /**
     * setUp's login defaults to true, so every test starts with user id 1 and a token stored and
     * the backend reset.
     */
    @Before
    fun setUp() = CityKit.setUp()

    /** The sites come grouped under their initial; a tapped site goes back with its id, name and city. */
    @Test
    fun pickSites() {
        // Launched without extras; the test expects the backend's sites to fill exactly two rows.
        val start = launch(ChooseCityActivity::class.java)
        await { start.adapter.itemCount == 2 }
        // The letter index starts with the catch-all entry, followed by one initial per group;
        // here there is only B.
        assertEquals(listOf("全部", "B"), start.letters)
        // withText searches the whole decor view depth first, so the site name must show somewhere
        // on screen; the !! fails the test if it does not.
        click(start.content().withText("包头火车站")!!)
        // resultIntent is what the screen passed to setResult. It can be read right after the tap
        // because click idles the main looper.
        val result = shadowOf(start).resultIntent
        assertEquals(21, result.getIntExtra("id", 0))
        assertEquals("包头市", result.getStringExtra("city"))

        // A second launch, with startId 11, makes the second querySite request; index 1 is that
        // one, and the id goes out as the string "11".
        launch(ChooseCityActivity::class.java, "startId" to 11)
        await { sent("base/site/querySite").size == 2 }
        assertEquals("11", sent("base/site/querySite")[1]["startSiteId"])
    }

    /** From the launcher's cross-city tab: both sites picked, the one line's departures by day, a tapped shift goes on to the booking. */
    @Test
    fun findDeparture() {
        val main = Rider.home()
        // Index 2 is the tab holding CrossCityFragment; the tap goes to the title view's parent,
        // the tab cell that takes clicks.
        click(main.findViewById<SlidingTabLayout>(R.id.tabView).getTitleView(2).parent as View)
        val tab = main.supportFragmentManager.fragments.first { it is CrossCityFragment }.requireView()
        // Start and end are picked the same way: tap the field, launch the site screen from the
        // intent the main screen started, tap the site, then hand its result back paired with that
        // intent.
        for ((id, site) in listOf(R.id.tv_start to "临河汽车站", R.id.tv_end to "包头火车站")) {
            click(tab.findViewById(id))
            val started = main.next()
            val sites = launch(ChooseCityActivity::class.java, started)
            await { sites.adapter.itemCount == 2 }
            click(sites.content().withText(site)!!)
            main.answer(shadowOf(sites).resultIntent, started)
        }
        // Drops the intents started so far, so the peek below only sees what tv_action starts.
        shadowOf(main).clearNextStartedActivities()
        click(tab.findViewById(R.id.tv_action))
        await { shadowOf(main).peekNextStartedActivity() != null }
        // single() also asserts that exactly one line query went out; ids 11 and 21 are the two
        // picked sites.
        assertEquals(mapOf("startId" to "11", "endId" to "21"), sent("base/line/queryLines").single())
        val shifts = launch(ShiftActivity::class.java, main.next())
        await { shifts.shifts.isNotEmpty() }
        // toTime formats a millisecond time with the pattern, so the first driver query asks for
        // today's date.
        val today = System.currentTimeMillis().toTime("yyyy-MM-dd")
        assertEquals(today, sent("base/lineSite/queryDriver")[0]["day"])
        // The second day button is today plus 86400000 ms, i.e. 24 hours, so the second query asks
        // for tomorrow's date.
        click(shifts.findViewById<RadioGroup>(R.id.rg_day).getChildAt(1))
        await { sent("base/lineSite/queryDriver").size == 2 }
        assertEquals((System.currentTimeMillis() + 86400000).toTime("yyyy-MM-dd"), sent("base/lineSite/queryDriver").last()["day"])
        // row() climbs from the text to the RecyclerView's child, the view that takes the tap; the
        // text is the driver name and plate joined by a space.
        click(shifts.content().withText("王师傅 蒙L12345")!!.row())
        val booking = shifts.next()
        assertEquals(ConfirmCrossOrderActivity::class.java.name, booking.component!!.className)
        // lineId 1 comes from the line query's answer, endCity from the picked end site, and
        // lineShiftDriverId 9 from the tapped shift.
        assertEquals(1, booking.getIntExtra("lineId", 0))
        assertEquals("包头市", booking.getStringExtra("endCity"))
        assertEquals(9, booking.getParcelableExtra<Shift>("data")!!.lineShiftDriverId)
    }

    /** A shift without a car or seats offers to call dispatch instead of booking. */
    @Test
    fun fullShiftOffersDispatch() {
        // A single shift with carId 0, no free seats and an empty name replaces the usual driver
        // list.
        Backend.answer("base/lineSite/queryDriver", """[{"carId":0,"laveSeat":0,"name":"","startTime":"10:00"}]""")
        val shifts = launch(ShiftActivity::class.java, "data" to Line(1))
        await { shifts.shifts.isNotEmpty() }
        // The message is tapped through its parent, which holds the click listener.
        click(shifts.content().withText("暂无车辆，可联系调度为您安排")!!.parent as android.view.View)
        // The let yields the expected text only if withText finds it in the dialog tagged tip, and
        // null otherwise, so the equality asserts the question is shown.
        assertEquals("是否需要为您调度车辆？", shifts.dialog("tip").withText("是否需要为您调度车辆？")?.let { "是否需要为您调度车辆？" })
    }

    /** Boarding and drop-off points, passengers and seats priced, the notice accepted, the order placed. */
    @Test
    fun bookSeats() {
        // Launched with the extras a tapped shift hands on; time is the current time in ms.
        val booking = launch(ConfirmCrossOrderActivity::class.java, "data" to shift, "startCity" to "巴彦淖尔市",
            "endCity" to "包头市", "startId" to 11, "endId" to 21, "lineId" to 1, "time" to System.currentTimeMillis())
        // Booking with no boarding point only shows a toast; the empty agreement request list
        // shows that the notice was not fetched yet.
        click(booking.tv_action)
        assertEquals("请选择上车点", toast())
        assertTrue(sent("base/agreement/queryByType").isEmpty())

        click(booking.tv_start)
        await { shadowOf(booking).peekNextStartedActivity() != null }
        val picker = booking.next()
        assertEquals(ChoosePositionWithMapActivity::class.java.name, picker.component!!.className)
        // The boarding picker gets the start city's name and start site 11, and answer pairs place
        // with that picker intent.
        assertEquals("巴彦淖尔市", picker.getStringExtra("cityName"))
        assertEquals(11, picker.getIntExtra("siteId", 0))
        booking.answer(place, picker)
        click(booking.tv_end)
        await { shadowOf(booking).peekNextStartedActivity() != null }
        // No started intent is given, so the answer goes to the last intent started, the drop-off
        // picker.
        booking.answer(drop)
        click(booking.tv_passenger_num)
        // Confirming the passenger dialog unchanged gives 1 person.
        click(booking.dialog("num").findViewById<android.view.View>(R.id.tv_action))
        assertEquals("1人", booking.tv_passenger_num.text.toString())
        click(booking.tv_seat)
        await { booking.supportFragmentManager.findFragmentByTag("seat") != null }
        // Choosing seat remark_2 makes the price request carry seatNumber "2"; the test then waits
        // for ¥60.00 to show.
        click(booking.dialog("seat").findViewById(R.id.remark_2))
        click(booking.dialog("seat").findViewById(R.id.tv_action))
        await { sent("base/orderCrossCity/queryOrderMoney").isNotEmpty() }
        val price = sent("base/orderCrossCity/queryOrderMoney").last()
        assertEquals("107.39,40.74", price["startLonLat"])
        assertEquals("2", price["seatNumber"])
        await { booking.tv_money.text.toString() == "预估金额：¥60.00" }

        // With every field set, the book button opens the notice tagged h5, and accepting it
        // places the order.
        click(booking.tv_action)
        await { booking.supportFragmentManager.findFragmentByTag("h5") != null }
        click(booking.dialog("h5").findViewById(R.id.tv_ok))
        await { shadowOf(booking).peekNextStartedActivity() != null }
        // Expected here: orderSource "1", peopleNumber "1" from the dialog and seatNumber "2" from
        // the seat dialog; the scanned-driver flow expects source "2".
        val placed = sent("api/orderCrossCity/orderCrossCity").single()
        assertEquals("1", placed["orderSource"])
        assertEquals("临河汽车站", placed["startAddress"])
        assertEquals("2", placed["seatNumber"])
        assertEquals("1", placed["peopleNumber"])
        // The next screen gets the placed order's id 31, and the booking screen finishes.
        assertEquals(31, booking.next().getIntExtra("id", 0))
        assertTrue(booking.isFinishing)
    }

    /** With a scanned driver the cities, line and shift are picked on the one screen, the order has source 2. */
    @Test
    fun bookWithScannedDriver() {
        // Launched with driver 7; the shift picker later gets driverId 7 and the order carries it.
        val target = launch(TargetCrossOrderActivity::class.java, "driver" to DriverInfo(id = 7, name = "王师傅"))
        click(target.findViewById(R.id.tv_start_city))
        // The city fields are answered with the extras a site pick returns: id, name and city.
        target.answer(Intent().putExtra("id", 11).putExtra("name", "临河汽车站").putExtra("city", "巴彦淖尔市"))
        click(target.findViewById(R.id.tv_end_city))
        target.answer(Intent().putExtra("id", 21).putExtra("name", "包头火车站").putExtra("city", "包头市"))
        // The line lookup must finish before the shift field is tapped.
        await { target.line != null }
        click(target.findViewById(R.id.tv_shift))
        val shiftScreen = target.next()
        assertEquals(7, shiftScreen.getIntExtra("driverId", 0))
        // The shift picker's answer carries the shift itself and a time.
        target.answer(Intent().putExtra("shift", shift).putExtra("time", System.currentTimeMillis()), shiftScreen)
        click(target.findViewById(R.id.tv_start))
        await { shadowOf(target).peekNextStartedActivity() != null }
        target.answer(place)
        click(target.findViewById(R.id.tv_end))
        await { shadowOf(target).peekNextStartedActivity() != null }
        target.answer(drop)
        // rb_whole selects the travel mode that the order sends as "2".
        click(target.findViewById(R.id.rb_whole))
        click(target.findViewById(R.id.tv_action))
        await { target.supportFragmentManager.findFragmentByTag("h5") != null }
        click(target.dialog("h5").findViewById(R.id.tv_ok))
        await { sent("api/orderCrossCity/orderCrossCity").isNotEmpty() }
        val placed = sent("api/orderCrossCity/orderCrossCity").single()
        assertEquals("2", placed["orderSource"])
        assertEquals("2", placed["travelMode"])
        assertEquals("7", placed["driverId"])
    }

    /**
     * Serves the order with insertTime set to now, opens the pay screen for order 31, and waits
     * until the order has loaded and a balance query went out, so every pay test starts from a
     * loaded screen.
     */
    private fun payScreen(): PayCrossActivity {
        Backend.answer("api/order/queryOrderInfo", order.format(System.currentTimeMillis().toTime("yyyy-MM-dd HH:mm:ss")))
        val pay = launch(PayCrossActivity::class.java, "id" to 31)
        await { pay.order != null && sent("api/taxi/queryBalance1").isNotEmpty() }
        return pay
    }

    /** Paying with the balance answers unpaid until the backend takes the payment. */
    @Test
    fun payCrossOrder() {
        val pay = payScreen()
        assertEquals("2人乘车：1号，2号座位", pay.findViewById<android.widget.TextView>(R.id.tv_count).text.toString())
        // Opens the pay dialog, picks the balance and confirms; the test runs these steps twice.
        fun payWithBalance() {
            click(pay.findViewById(R.id.tv_action))
            click(pay.dialog("pay").findViewById(R.id.rb_balance))
            click(pay.dialog("pay").findViewById(R.id.tv_action))
        }
        // isCould is set to true before paying, and setUp sets it back to false for each test.
        OkApplication.isCould = true
        payWithBalance()
        // While Backend.paid is unset, the balance payment ends in the unpaid toast; balance
        // payment sends payType "3".
        await { toast() == "未支付" }
        assertEquals("3", sent("api/taxi/payTaxiOrder1").single()["payType"])
        // Once the backend takes the payment, the same steps lead to PaySuccessActivity.
        Backend.paid = true
        payWithBalance()
        await { shadowOf(pay).peekNextStartedActivity() != null }
        assertEquals(PaySuccessActivity::class.java.name, pay.next().component!!.className)
    }

    /** Cancelling asks about the fee first, then cancels and shows the order. */
    @Test
    fun cancelUnpaidOrder() {
        val pay = payScreen()
        // Cancel opens the fee dialog tagged money first. Only its confirm sends addCancle with
        // orderType "3", then opens the detail for order 31.
        click(pay.findViewById(R.id.tv_cancel))
        await { pay.supportFragmentManager.findFragmentByTag("money") != null }
        click(pay.dialog("money").withText("确定取消")!!)
        await { shadowOf(pay).peekNextStartedActivity() != null }
        assertEquals("3", sent("api/taxi/addCancle").single()["orderType"])
        val detail = pay.next()
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(31, detail.getIntExtra("id", 0))
    }

    /** After paying, a shuttle leg to the boarding point is booked with the chosen car types. */
    @Test
    fun bookShuttleLeg() {
        // The paid order's start point becomes the shuttle's destination.
        val paid = Order(orderId = 31, startAddress = "临河汽车站", startLat = 40.74, startLon = 107.39, startCity = "巴彦淖尔市", peopleNumber = 2)
        val success = launch(PaySuccessActivity::class.java, "order" to paid)
        // The success screen shows the suggest dialog on launch, and its ok starts the shuttle
        // screen.
        click(success.dialog("suggest").findViewById(R.id.tv_ok))
        val shuttle = launch(ShuttleBusActivity::class.java, success.next())
        assertEquals("临河汽车站", shuttle.findViewById<android.widget.TextView>(R.id.tv_end).text.toString())
        click(shuttle.findViewById(R.id.tv_start))
        val from = shuttle.next()
        assertEquals(ChoosePositionActivity::class.java.name, from.component!!.className)
        // The picked start is sent lon first; 107.40 as a Double prints as "107.4".
        shuttle.answer(Intent().putExtra("name", "家").putExtra("lat", 40.76).putExtra("lon", 107.40), from)
        await { shuttle.cars.size == 2 }
        assertEquals("107.4,40.76", sent("base/serverCarModel/queryServerCarModel").single()["startLonLat"])
        // The departure time is set on the field directly.
        shuttle.time = "2030-06-01 08:00:00"
        // The car type row is tapped through its parent; choosing it makes serverCarModelIds "1".
        click(shuttle.content().withText("快车")!!.parent as android.view.View)
        click(shuttle.findViewById(R.id.tv_action))
        await { shadowOf(shuttle).peekNextStartedActivity() != null }
        // The ferry order links to cross-city order 31, then TripActivity starts.
        val ferry = sent("api/orderCrossCity/saveOrderFerry").single()
        assertEquals("31", ferry["crossCityOrderId"])
        assertEquals("1", ferry["serverCarModelIds"])
        assertEquals(TripActivity::class.java.name, shuttle.next().component!!.className)
    }
}
