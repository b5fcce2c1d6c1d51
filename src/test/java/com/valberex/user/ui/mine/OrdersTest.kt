/*
 * Checks the order list screen, whose fragments each hold the trips of one service type. tab()
 * launches OrderActivity with a type and returns the fragment whose type matches. The test then
 * reads the list request and drives rows, pay, thank and cancel dialogs through Kit helpers. A
 * row's tap target depends on its state. The pay and cancel dialogs sit on the fragment's parent
 * manager, the thank dialog on its child manager.
 */
package com.valberex.user.ui.mine

import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.ui.mine.Kit.dialog
import com.valberex.user.ui.mine.Kit.list
import com.valberex.user.ui.mine.Kit.request
import com.valberex.user.ui.mine.Kit.row
import com.valberex.user.ui.mine.Kit.tap
import com.valberex.user.ui.mine.Kit.text
import com.valberex.user.ui.trip.OrderDetailActivity
import com.valberex.user.ui.trip.TripActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rider's trips by service, opened by state, paid, thanked and cancelled. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    private val orders = "api/order/queryMyOrderList"

    @Before
    fun setUp() = Kit.ready()

    /**
     * The cast inside first throws if a fragment that is not a TripOrderFragment is checked before
     * the match.
     */
    private fun tab(type: Int): TripOrderFragment {
        val activity = Kit.launch(OrderActivity::class.java, "type" to type)
        return (activity.supportFragmentManager.fragments.first { (it as TripOrderFragment).type == type } as TripOrderFragment)
    }

    @Test
    fun tripsOfATypeOpenTheScreenOfTheirState() {
        Backend.answer(orders, """[{"orderId":11,"orderType":1,"state":3,"startAddress":"人民广场","endAddress":"火车站"},
            {"orderId":12,"orderType":1,"state":7,"startAddress":"机场"}]""")
        val fragment = tab(1)
        // sign and appid are dropped so that the request's query fields must be exactly paging 1,
        // size 20 and the tab type.
        assertEquals(mapOf("pageNum" to "1", "size" to "20", "type" to "1"), request(orders).filterKeys { it != "sign" && it != "appid" })
        val list = fragment.requireView().findViewById<cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
        assertEquals("人民广场", list.row(0).text(R.id.tv_start))
        assertEquals("等待接驾", list.row(0).text(R.id.tv_state))
        list.row(0).performClick()
        // State 3 opens TripActivity for the order, while state 7 at row 1 opens
        // OrderDetailActivity.
        var next = shadowOf(fragment.requireActivity()).nextStartedActivityForResult
        assertEquals(TripActivity::class.java.name, next.intent.component?.className)
        assertEquals(11, next.intent.getIntExtra("id", 0))
        list.row(1).performClick()
        next = shadowOf(fragment.requireActivity()).nextStartedActivityForResult
        assertEquals(OrderDetailActivity::class.java.name, next.intent.component?.className)
        assertEquals(12, next.intent.getIntExtra("id", 0))
    }

    @Test
    fun crossCityParcelIsPaidAsACrossCityParcelAndStaysUnpaid() {
        Backend.answer(orders, """[{"orderId":21,"orderType":5,"state":7,"orderMoney":30.0,"startAddress":"临河区"}]""")
        // The balance reply the pay dialog loads once pay is tapped.
        Backend.answer("api/taxi/queryBalance1", """{"balance":0.0,"discount":10.0,"redPacket":0.0}""")
        val fragment = tab(5)
        assertEquals("5", request(orders)["type"])
        val list = fragment.requireView().findViewById<cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
        // orderMoney 30.0 appears with two decimals in the pay button label.
        assertEquals("立即支付(¥30.00)", list.row(0).text(R.id.tv_pay))
        list.row(0).tap(R.id.tv_pay)
        // The order's type 5 is carried into the balance query.
        assertEquals("5", request("api/taxi/queryBalance1")["orderType"])
        val pay = fragment.parentFragmentManager.dialog<DialogFragment>("pay").requireView()
        assertEquals("¥30.00", pay.text(R.id.tv_money))
        pay.findViewById<RadioButton>(R.id.rb_ali).isChecked = true
        pay.tap(R.id.tv_action)
        val sent = request("api/taxi/payTaxiOrder1")
        // Choosing the Alipay button sends payType 2, and orderType stays 5 for this parcel order.
        assertEquals(listOf("21", "2", "5"), listOf(sent["orderId"], sent["payType"], sent["orderType"]))
        // The payment is not completed here, so the unpaid toast is expected and the order keeps
        // its state.
        assertEquals("未支付", Kit.toast())
    }

    @Test
    fun charterTripIsThankedAndAnotherCancelled() {
        Backend.answer(orders, """[{"orderId":31,"orderType":6,"state":2,"carTime":2,"serverCarModel":"商务车"},
            {"orderId":32,"orderType":6,"state":1,"carTime":1}]""")
        val fragment = tab(6)
        request(orders)
        val list = fragment.requireView().findViewById<cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
        // The carTime of 2 is shown in the day label.
        assertEquals("2天", list.row(0).text(R.id.tv_day))
        list.row(0).tap(R.id.tv_thank)
        // Unlike pay and cancel, the thank dialog is found on the fragment's child manager.
        val thank = fragment.childFragmentManager.dialog<DialogFragment>("thank").requireView()
        thank.findViewById<RadioButton>(R.id.rb_5).isChecked = true
        thank.findViewById<RadioButton>(R.id.rb_ali).isChecked = true
        thank.tap(R.id.tv_action)
        val thanked = request("api/taxi/payThankYouFee")
        // rb_5 sends money "5.0", and rb_ali again gives payType 2, with order 31 of type 6.
        assertEquals(listOf("5.0", "31", "6", "2"), listOf(thanked["money"], thanked["orderId"], thanked["orderType"], thanked["payType"]))

        list.row(1).tap(R.id.iv_del)
        fragment.parentFragmentManager.dialog<DialogFragment>("cancel").requireView().tap(R.id.tv_ok)
        val cancelled = request("api/taxi/addCancle")
        assertEquals(listOf("32", "6"), listOf(cancelled["id"], cancelled["orderType"]))
        // Row 1's state text updates in place after the cancel reply, without a fresh list.
        assertEquals("已取消", list.row(1).text(R.id.tv_state))
    }
}
