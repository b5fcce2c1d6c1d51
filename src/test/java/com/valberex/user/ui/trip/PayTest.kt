/*
 * Pays a taxi order, a cancellation fee and a ride card through the pay dialogs, checking what
 * reaches payTaxiOrder1, cancleOrderTaxi and payTaxiCard. payDialog() answers the balance and
 * opens the order detail screen from trip() in a given state. It waits for the pay data, then
 * opens the "pay" dialog. rideCards() reaches the card list from the cross-city tab of the home
 * screen.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.start.Rider
import com.valberex.user.ui.crosscity.CrossCityFragment
import com.valberex.user.ui.mine.ChooseDiscountActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Paying an order, a cancellation fee and a ride card: the payment stand-ins answer unpaid unless a test sets paid. */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @After
    fun tearDown() {
        // isCould and the RxJava error handler are process-wide, and tests set both, so they are
        // put back after each one.
        OkApplication.isCould = false
        RxJavaPlugins.reset()
    }

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun payDialog(state: Int, balance: Double, extra: String): Pair<OrderDetailActivity, DialogFragment> {
        Backend.answer("api/taxi/queryBalance1", """{"balance":$balance,"discount":0}""")
        val activity = open<OrderDetailActivity>(trip(state, extra).started())
        // Waiting on mPayDialog's arguments as well as the title means the order data has reached
        // the pay dialog before it is opened.
        Backend.await { activity.title == "支付费用" && activity.mPayDialog.arguments != null }
        activity.click(R.id.tv_action)
        return activity to activity.awaitDialog("pay")
    }

    @Test
    fun orderPaidWithACouponEndsUnpaid() {
        // Order money 30.0 with a balance of 50.0.
        val (activity, pay) = payDialog(7, 50.0, ""","orderMoney":30.0""")
        assertEquals("¥30.00", activity.text(R.id.tv_money))
        pay.requireView().findViewById<View>(R.id.tv_coupon).performClick()
        val choose = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChooseDiscountActivity::class.java.name, choose.intent.component!!.className)
        // A fixed-amount coupon: discount 5.0 with discountType 1 and coupon id 21.
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK,
            Intent().putExtra("coupon", "21").putExtra("discount", 5.0).putExtra("discountType", 1))
        // 30.00 − 5.00 gives the ¥25.00 asked for.
        assertEquals("¥25.00", pay.text(R.id.tv_money))
        pay.requireView().findViewById<View>(R.id.rb_ali).performClick()
        pay.click(R.id.tv_action)
        Backend.await { ShadowToast.getTextOfLatestToast() == "未支付" }
        val request = Backend.requests("api/taxi/payTaxiOrder1").single()
        // The ali choice is sent as payType 2, and the coupon goes as objectId 21 with objectType
        // 1 taken from discountType.
        assertEquals(listOf("7", "2", "21", "1"), listOf("orderId", "payType", "objectId", "objectType").map { request[it] })
        // The answer is unpaid, so the screen stays on the payment title.
        assertEquals("支付费用", activity.title)
    }

    @Test
    fun balanceRulesThenAPaidAnswerShowTheOrderPaid() {
        val (activity, pay) = payDialog(7, 20.0, ""","orderMoney":30.0""")
        pay.requireView().findViewById<View>(R.id.rb_offline).performClick()
        pay.click(R.id.tv_action)
        // With isCould false, balance payment is refused before any check of the amount.
        assertEquals("请先设置个人进件", ShadowToast.getTextOfLatestToast())
        OkApplication.isCould = true
        pay.click(R.id.tv_action)
        // With isCould true, a balance of 20.0 is under the 30.0 owed.
        assertEquals("余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast())
        // Neither refused click sent a pay request.
        assertEquals(0, Backend.requests("api/taxi/payTaxiOrder1").size)

        // A second screen, this time with a balance of 50.0, enough for 30.0.
        val (paid, enough) = payDialog(7, 50.0, ""","orderMoney":30.0""")
        // The paid flag, the coupon gift and a state-8 order are all set before the click, so they
        // are ready when the payment is answered.
        Backend.paid = true
        Backend.answer("api/merchant/giveAwayMerchantCoupon", """[{"id":5}]""")
        Backend.answer("api/order/queryOrderInfo", order(8, ""","payMoney":30.0"""))
        enough.requireView().findViewById<View>(R.id.rb_offline).performClick()
        enough.click(R.id.tv_action)
        Backend.await { paid.title == "行程结束" }
        // Balance payment is sent as payType 3.
        assertEquals("3", Backend.requests("api/taxi/payTaxiOrder1").single()["payType"])
        assertEquals("¥30.00", paid.text(R.id.tv_money))
        // The merchant coupon answered above is offered in a "coupon" dialog.
        paid.awaitDialog("coupon")
        activity.finish()
    }

    @Test
    fun cancellationFeeEndsUnpaid() {
        // State 12 with cancelPayMoney 5.0 shows the cancellation fee, and cancelId 9 is sent back
        // as cancleId.
        val (activity, pay) = payDialog(12, 0.0, ""","cancelPayMoney":5.0,"cancelId":9""")
        assertEquals("5.00元", pay.text(R.id.tv_money))
        pay.requireView().findViewById<View>(R.id.rb_wx).performClick()
        pay.click(R.id.tv_action)
        Backend.await { ShadowToast.getTextOfLatestToast() == "未支付" }
        val request = Backend.requests("api/taxi/cancleOrderTaxi").single()
        // The wx choice is sent as payType 1.
        assertEquals(listOf("7", "1", "9", "2"), listOf("id", "payType", "cancleId", "orderType").map { request[it] })
        assertEquals("支付费用", activity.title)
    }

    /** The cross-city ride cards for sale, opened from the launcher's cross-city tab, once listed. */
    private fun rideCards(): Pair<Fragment, RecyclerView> {
        Backend.answer("api/taxiCard/getTaxiCardList", """[{"id":4,"name":"跨城月卡","type":1,"originalPrice":"100","sellingPrice":"80","cityName":"巴彦淖尔市"}]""")
        Backend.answer("api/taxiCard/getTaxiCardInfo", """{"id":4,"name":"跨城月卡","note":"","couponList":[],"timeQuantum":[]}""")
        val main = Rider.home()
        // The third child of the tab bar's first group is the cross-city tab.
        Rider.click((main.findViewById<ViewGroup>(R.id.tabView).getChildAt(0) as ViewGroup).getChildAt(2))
        main.fragments.first { it is CrossCityFragment }.requireView().findViewById<View>(R.id.tv_buy_card_2).performClick()
        val activity = open<BuyCardActivity>(main.started())
        // The page for orderType 3 is the one holding the cross-city cards.
        val page = activity.supportFragmentManager.fragments.first { it.arguments?.getInt("type") == 3 }
        val list = page.requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).mRecyclerView
        // The first row is bound only after the card list answer has been shown.
        Backend.await { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("3", Backend.requests("api/taxiCard/getTaxiCardList").single()["orderType"])
        return page to list
    }

    /** A card's details that come after its dialog was closed are dropped; the card opens again with them. */
    @Test
    fun rideCardClosedBeforeItsDetailsCome() {
        val crashes = ArrayList<Throwable>()
        // Errors RxJava could not deliver are collected here instead of thrown, and the list must
        // stay empty at the end.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        val (page, list) = rideCards()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Pending transactions run first so the "card" dialog can be found and dismissed at once.
        page.childFragmentManager.executePendingTransactions()
        (page.childFragmentManager.findFragmentByTag("card") as DialogFragment).dismiss()
        page.childFragmentManager.executePendingTransactions()
        // The details request goes out while the dialog is closed, and its answer comes after.
        Backend.await { Backend.requests("api/taxiCard/getTaxiCardInfo").isNotEmpty() }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // An empty timeQuantum reads as all-day use.
        assertTrue(Backend.await {
            (page.childFragmentManager.findFragmentByTag("card") as DialogFragment?)?.view?.findViewById<TextView>(R.id.tv_deadline)?.text?.toString() == "全天可用"
        })
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun rideCardEndsUnpaid() {
        val (page, list) = rideCards()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The card dialog lives in the page's child manager, and its pay dialog in the card's own
        // child manager.
        Backend.await { page.childFragmentManager.findFragmentByTag("card")?.isAdded == true }
        val card = page.childFragmentManager.findFragmentByTag("card") as DialogFragment
        card.click(R.id.tv_pay)
        Backend.await { card.childFragmentManager.findFragmentByTag("pay")?.isAdded == true }
        val pay = card.childFragmentManager.findFragmentByTag("pay") as DialogFragment
        pay.requireView().findViewById<View>(R.id.rb_ali).performClick()
        pay.click(R.id.tv_action)
        Backend.await { ShadowToast.getTextOfLatestToast() == "未支付" }
        // Card id 4 from the list, and payType 2 for ali.
        assertEquals(listOf("4", "2"), Backend.requests("api/taxiCard/payTaxiCard").single().let { listOf(it["id"], it["payType"]) })
    }
}
