/*
 * Robolectric tests of the main screen's ordering tabs: an express order, a taxi order for another
 * passenger, and phone dispatch. Each test opens MainActivity through Rider.home, or through
 * launch with a func list naming the tab. It feeds the end place back through receiveResult as the
 * picker would and fills choices through the fragment's views and dialogs. Then it reads the order
 * request Backend received. setUp fixes OkApplication's location, which the car model query sends
 * as its start point.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.network.entity.Function
import com.valberex.user.start.Rider
import com.valberex.user.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapTripFragmentTest {
    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        OkApplication.lat = 40.7566
        OkApplication.lon = 107.4172
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun expressOrderCarriesThePlacesTheCarTypeTheRideAndTheTip() {
        Backend.answer("base/driver/queryIdleDriver", """{"number":3}""")
        Backend.answer("base/serverCarModel/queryServerCarModel", """[{"id":11,"name":"经济型","amount":18.5},
            {"id":12,"name":"舒适型","amount":25.0,"buyNowAmount":22.0,"putTogetherOneAmount":12.0}]""")
        Backend.answer("api/orderPrivateCar/saveOrderPrivateCar", """{"id":31}""")
        val main = Rider.home()
        val trip = main.taxiFragment
        val view = trip.requireView()
        // Waits for the start name to be filled in before reading it.
        Backend.await { trip.startName.isNotEmpty() }
        assertEquals("巴彦淖尔市人民政府", view.text(R.id.tv_start))

        view.findViewById<View>(R.id.tv_end).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(ChoosePositionActivity::class.java.name, pick.intent.component!!.className)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putExtra("name", "镜湖公园").putExtra("lat", 40.7648).putExtra("lon", 107.4098))
        val types = view.findViewById<LinearLayout>(R.id.ll_type)
        // With only the express function, the special action shows and the taxi action stays
        // hidden; the taxi test checks the reverse.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.tv_action_special, R.id.tv_action_taxi).map { view.findViewById<View>(it).visibility })
        Backend.await { types.childCount == 2 }
        // The location is sent as lon first, then lat.
        assertEquals("107.4172,40.7566", Backend.requests("base/serverCarModel/queryServerCarModel").single()["startLonLat"])
        // Picks the second model, id 12, which is sent as serverCarModelId.
        types.getChildAt(1).performClick()
        view.findViewById<View>(R.id.cl_pin).performClick()
        view.findViewById<View>(R.id.tv_tips).performClick()
        // In the tip dialog, the rb_money_5 option gives tipMoney "5".
        main.awaitDialog("red").apply { requireView().findViewById<View>(R.id.rb_money_5).performClick() }.click(R.id.tv_action)
        view.findViewById<View>(R.id.tv_action_special).performClick()
        // The people-count dialog sits in the fragment's child manager and is looked up only once
        // added; rb_count_2 gives peopleNum "2".
        Backend.await { trip.childFragmentManager.findFragmentByTag("count")?.isAdded == true }
        (trip.childFragmentManager.findFragmentByTag("count") as androidx.fragment.app.DialogFragment).apply {
            requireView().findViewById<View>(R.id.rb_count_2).performClick()
        }.click(R.id.tv_action)
        Backend.await { Backend.requests("api/orderPrivateCar/saveOrderPrivateCar").isNotEmpty() }
        val order = Backend.requests("api/orderPrivateCar/saveOrderPrivateCar").single()
        assertEquals(listOf("巴彦淖尔市人民政府", "镜湖公园", "1", "12", "3", "2", "5"), listOf("startAddress", "endAddress", "orderType",
            "serverCarModelId", "rideType", "peopleNum", "tipMoney").map { order[it] })
        // After cl_pin is tapped, the chosen type shows 12.00 (its putTogetherOneAmount), while
        // the separate price field shows its amount of 25.00.
        assertEquals(listOf("¥12.00", "¥25.00"), listOf(types.getChildAt(1).text(R.id.tv_price), view.text(R.id.tv_price_privacy)))
        // peek leaves the started intent in the queue, so the nextStartedActivity read below still
        // finds it.
        Backend.await { shadowOf(main).peekNextStartedActivity()?.component?.className == TripActivity::class.java.name }
        val follow = shadowOf(main).nextStartedActivity
        // 31 is the saved order's id from the answer, and type 1 matches the orderType sent.
        assertEquals(listOf(31, 1), listOf(follow.getIntExtra("id", 0), follow.getIntExtra("type", 0)))
    }

    @Test
    fun taxiOrderForSomeoneElseCarriesThePassenger() {
        Backend.answer("api/taxi/taxiOrder", """{"id":32}""")
        val main = launch<MainActivity>("isOpen" to true, "func" to arrayListOf(Function(2, "出租车")))
        val view = main.taxiFragment.requireView()
        view.findViewById<View>(R.id.tv_end).performClick()
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("name", "临河站").putExtra("lat", 40.7436).putExtra("lon", 107.4268))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.tv_action_special, R.id.tv_action_taxi).map { view.findViewById<View>(it).visibility })
        view.findViewById<View>(R.id.tv_other).performClick()
        val other = shadowOf(main).nextStartedActivityForResult
        assertEquals(OrderOtherActivity::class.java.name, other.intent.component!!.className)
        shadowOf(main).receiveResult(other.intent, Activity.RESULT_OK, Intent().putExtra("name", "李四").putExtra("phone", "13800000000"))
        // The passenger's name from OrderOtherActivity's result appears in the button text.
        assertEquals("为李四叫车", view.text(R.id.tv_other))
        view.findViewById<View>(R.id.tv_action_taxi).performClick()
        Backend.await { Backend.requests("api/taxi/taxiOrder").isNotEmpty() }
        val order = Backend.requests("api/taxi/taxiOrder").single()
        // The passenger fields carry the picked name and phone, substitute is "1", and
        // serverCarModelId is absent from the taxi order.
        assertEquals(listOf("临河站", "2", "1", "李四", "13800000000", null), listOf("endAddress", "orderType", "substitute",
            "passengers", "passengersPhone", "serverCarModelId").map { order[it] })
    }

    @Test
    fun phoneDispatchDialsTheCityLine() {
        Backend.answer("base/phone/queryPhones", """[{"type":2,"phone":"12345678901"},{"type":4,"phone":"04788888888"}]""")
        val main = launch<MainActivity>("isOpen" to true, "func" to arrayListOf(Function(7, "电召")))
        // With a single function, the first fragment is the CallOrderFragment.
        val call = main.fragments[0] as CallOrderFragment
        // Waits until the phone list has given the fragment a number.
        Backend.await { call.phone.isNotEmpty() }
        call.requireView().findViewById<View>(R.id.tv_call).performClick()
        // The dial intent uses the type 4 entry, not the type 2 entry listed first.
        assertEquals("tel:04788888888", main.started().data.toString())
    }
}
