/*
 * Tests travel cards, points goods and invoices with the same Kit helpers. Replies are queued per
 * path with Backend.answer, and requests are read back with request. Screens are chained with
 * Kit.follow, and Kit.reply passes a child's result back to its parent, which is how point
 * balances and form state return to earlier screens.
 */
package com.valberex.user.ui.mine

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import cn.sinata.xldutils.view.WheelView
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.ui.mine.Kit.dialog
import com.valberex.user.ui.mine.Kit.list
import com.valberex.user.ui.mine.Kit.request
import com.valberex.user.ui.mine.Kit.row
import com.valberex.user.ui.mine.Kit.tap
import com.valberex.user.ui.mine.Kit.text
import com.valberex.user.ui.mine.Kit.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Travel cards, the points mall and invoices. */
@RunWith(RobolectricTestRunner::class)
class CardScoreTicketTest {
    @Before
    fun setUp() = Kit.ready()

    @Test
    fun aTravelCardShowsItsCouponsAndHours() {
        // endTime and lastTime 5 become the validity line shown both in the list and on the detail
        // screen.
        Backend.answer("api/taxiCard/getMyTaxiCardList", """[{"id":3,"name":"快车月卡","type":1,"discounts":"8","cityName":"巴彦淖尔市",
            "endTime":"2027-01-31","lastTime":"5"}]""")
        // A type-1 coupon with money 5.0 is shown as a no-threshold 5.00 voucher, and a whole-day
        // timeQuantum as all-day use.
        Backend.answer("api/taxiCard/getMyTaxiCardInfo", """{"id":3,"name":"快车月卡","note":"<p>规则</p>",
            "timeQuantum":["00:00:00 - 23:59:59"],"couponList":[{"couponName":"立减券","money":5.0,"type":1,"userType":0}]}""")
        val cards = Kit.launch(MyCardActivity::class.java)
        assertEquals("1", request("api/taxiCard/getMyTaxiCardList")["orderType"])
        // The pager holds several pages, so the resumed and visible one is taken.
        val list = cards.supportFragmentManager.fragments.first { it.isResumed && it.userVisibleHint }.requireView()
            .findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
        assertEquals("有效期至:2027-01-31 | 还剩5次", list.row(0).text(R.id.tv_time))
        list.row(0).performClick()
        val detail = Kit.follow(cards, MyCardDetailActivity::class.java)
        assertEquals("3", request("api/taxiCard/getMyTaxiCardInfo")["id"])
        val coupon = detail.findViewById<LinearLayout>(R.id.ll_coupon).getChildAt(0)
        assertEquals("立减券", coupon.text(R.id.tv_title_coupon))
        assertEquals("无门槛5.00元抵扣券", coupon.text(R.id.tv_range))
        assertEquals("全天可用", detail.text(R.id.tv_type_1))
        assertEquals("有效期至:2027-01-31 | 还剩5次", detail.text(R.id.tv_deadline))
    }

    /**
     * Shared by the list and detail replies; its price of 80 points is what the balances below are
     * checked against.
     */
    private val goods = """{"id":5,"name":"保温杯","url":"","integral":80,"instructions":"<p>说明</p>"}"""

    @Test
    fun goodsAreExchangedForPointsToAnAddress() {
        Backend.answer("api/integralGoods/queryGoods", "[$goods]")
        Backend.answer("api/integralGoods/queryGoodsInfo", goods)
        Backend.answer("base/orderLogistics/queryRegions", """[{"id":15,"name":"内蒙古"}]""")
        val score = Kit.launch(ScoreActivity::class.java, "score" to "100")
        assertEquals("1", request("api/integralGoods/queryGoods")["pageNum"])
        // Row 1 is the first goods row in this list.
        assertEquals("80积分", score.list().row(1).text(R.id.tv_score))
        score.list().row(1).performClick()
        val detail = Kit.follow(score, GoodsDetailActivity::class.java)
        assertEquals("5", request("api/integralGoods/queryGoodsInfo")["id"])
        detail.tap(R.id.tv_action)
        val commit = Kit.follow(detail, CommitGoodsActivity::class.java)
        commit.tap(R.id.tv_region)
        // The region dialog is confirmed only after the third regions request is recorded.
        request("base/orderLogistics/queryRegions", 3)
        commit.supportFragmentManager.dialog<DialogFragment>("region").requireView().tap(R.id.tv_sure)
        // The chosen region text is read back because it becomes the prefix of consigneeAddress.
        val region = commit.text(R.id.tv_region)
        commit.type(R.id.et_name, "张三")
        commit.type(R.id.et_phone, "13800000000")
        commit.type(R.id.et_address, "临河路1号")
        commit.type(R.id.et_remark, "工作日送")
        commit.tap(R.id.tv_action)
        // A "tip" dialog asks for confirmation before the order is sent.
        commit.supportFragmentManager.dialog<DialogFragment>("tip").requireView().tap(R.id.tv_ok)
        val sent = request("api/integralGoods/addIntegralOrder")
        assertEquals(listOf(region + "临河路1号", "张三", "13800000000", "5", "工作日送"),
            listOf(sent["consigneeAddress"], sent["consigneeName"], sent["consigneePhone"], sent["goodsId"], sent["remark"]))
        commit.supportFragmentManager.dialog<DialogFragment>("suc").requireView().tap(R.id.tv_ok)
        // Results are replayed from the order screen to the detail and on to the list, where 100 −
        // 80 leaves 20 points.
        Kit.reply(detail, commit)
        Kit.reply(score, detail)
        assertEquals("20", score.text(R.id.tv_score))
    }

    @Test
    fun goodsAreNotExchangedWithTooFewPoints() {
        Backend.answer("api/integralGoods/queryGoodsInfo", goods)
        // A balance of 50 is below the 80-point price, so the error dialog shows and no screen
        // starts.
        val detail = Kit.launch(GoodsDetailActivity::class.java, "id" to 5, "score" to "50")
        request("api/integralGoods/queryGoodsInfo")
        detail.tap(R.id.tv_action)
        assertEquals("兑换失败，积分不足！", detail.supportFragmentManager.dialog<DialogFragment>("error").requireView().text(R.id.tv_msg))
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    private val orders = "api/order/queryInvoiceOrder"

    @Test
    fun anInvoiceIsAskedForTheOrdersChosen() {
        // Two orders are offered, but only the first is chosen below, giving one order totalling
        // 23.50.
        Backend.answer(orders, """[{"orderId":41,"orderType":1,"payMoney":23.5,"orderName":"快车","startAddress":"人民广场"},
            {"orderId":42,"orderType":2,"payMoney":10.0,"orderName":"出租车"}]""")
        Backend.answer("api/invoice/queryMyInvoice", """[{"insertTime":"2026-12-01 10:00:00","name":"张三","money":23.5}]""")
        val orderList = Kit.launch(TicketOrderActivity::class.java)
        assertEquals("1", request(orders)["type"])
        // With nothing chosen, the toast shows and no invoice screen starts.
        orderList.tap(R.id.tv_action)
        assertEquals("请选择开票订单", Kit.toast())
        assertNull(shadowOf(orderList).nextStartedActivity)
        orderList.list().row(0).performClick()
        assertEquals("共1笔订单，合计23.50元", orderList.text(R.id.tv_total))
        orderList.tap(R.id.tv_action)
        val make = Kit.follow(orderList, MakeTicketActivity::class.java)
        assertEquals("23.50元", make.text(R.id.tv_money))
        make.tap(R.id.tv_type)
        val kind = make.supportFragmentManager.dialog<DialogFragment>("type").requireView()
        // Wheel entry 1 hides ll_code.
        kind.findViewById<WheelView>(R.id.wv_1).setSeletion(1)
        kind.tap(R.id.tv_action)
        assertEquals(View.GONE, make.findViewById<View>(R.id.ll_code).visibility)
        make.type(R.id.et_title, "张三")
        make.type(R.id.et_mail, "zhangsan@example.com")
        make.tap(R.id.tv_more)
        val more = Kit.follow(make, TicketMoreActivity::class.java)
        more.type(R.id.et_address, "临河路1号")
        more.tap(R.id.tv_action)
        Kit.reply(make, more)
        // Filling in the extra details marks the row as done.
        assertEquals("已填", make.text(R.id.tv_more))
        make.tap(R.id.tv_action)
        val sent = request("api/invoice/invoicing")
        // order is a JSON array of the chosen orders' id and type.
        assertEquals(listOf("1", """[{"id":41,"type":1}]""", "张三", "zhangsan@example.com", "临河路1号"),
            listOf(sent["type"], sent["order"], sent["name"], sent["email"], sent["address"]))
        assertEquals("提交成功", Kit.toast())
        // After the toast, the invoice records screen follows.
        val records = Kit.follow(make, TicketRecordActivity::class.java)
        request("api/invoice/queryMyInvoice")
        assertEquals("23.50元", records.list().row(0).text(R.id.tv_price))
    }

    @Test
    fun theOrderTypeFilterAsksForTheTypeShown() {
        val orderList = Kit.launch(TicketOrderActivity::class.java)
        request(orders)
        orderList.tap(R.id.tv_filter)
        // A lone "." is not accepted as an amount; the field is cleared afterwards so it does not
        // block the filter.
        orderList.type(R.id.et_start_money, ".")
        orderList.tap(R.id.tv_ok)
        assertEquals("请输入正确的金额", Kit.toast())
        orderList.type(R.id.et_start_money, "")
        orderList.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_type).let {
            // Measured and laid out by hand so the holders exist; without a layout,
            // findViewHolderForAdapterPosition has nothing to return.
            it.measure(0, 0); it.layout(0, 0, 900, 600)
            it.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        }
        orderList.tap(R.id.tv_ok)
        // The type at position 3 sends orderType "5" on the second orders request.
        assertEquals("5", request(orders, 2)["orderType"])
    }
}
