/*
 * Drives the in-city small-parcel order from the main screen under Robolectric: the logistics
 * form, its receiver, goods and photo pickers, the fee options, order placement and balance
 * payment. Each sub-screen is launched from the intent the form's host started, and its result
 * goes back paired with that intent. The test then checks the form text and the request fields the
 * backend recorded. A second test checks that the receiver screen refuses an entry with no name.
 */
package com.valberex.user.ui.logistics

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.entity.Function
import com.valberex.user.ui.MainActivity
import com.valberex.user.ui.crosscity.CityKit
import com.valberex.user.ui.crosscity.CityKit.answer
import com.valberex.user.ui.crosscity.CityKit.await
import com.valberex.user.ui.crosscity.CityKit.click
import com.valberex.user.ui.crosscity.CityKit.dialog
import com.valberex.user.ui.crosscity.CityKit.launch
import com.valberex.user.ui.crosscity.CityKit.next
import com.valberex.user.ui.crosscity.CityKit.sent
import com.valberex.user.ui.crosscity.CityKit.toast
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LogisticsTest {
    @Before
    fun setUp() = CityKit.setUp()

    /** Sender place, receiver, goods and a photo give the price; the urgent fee is added; the order is placed and paid for. */
    @Test
    fun sendParcel() {
        // With isOpen and a function list holding function 4, the test expects the main screen to
        // hold a LogisticsFragment.
        val main = launch(MainActivity::class.java, "isOpen" to true, "func" to arrayListOf(Function(4, "同城小件物流")))
        val fragment = main.supportFragmentManager.fragments.first { it is LogisticsFragment } as LogisticsFragment
        val form = fragment.requireView()
        fun text(id: Int) = form.findViewById<TextView>(id).text.toString()
        // Waits for the sender place to load; the form must show the same name as the start.
        await { fragment.startName.isNotEmpty() }
        assertEquals(fragment.startName, text(R.id.tv_start))

        click(form.findViewById(R.id.tv_receiver))
        val receiverIntent = main.next()
        val receiver = launch(ReceiverActivity::class.java, receiverIntent)
        receiver.findViewById<EditText>(R.id.et_name).setText("李四")
        receiver.findViewById<EditText>(R.id.et_phone).setText("13900000000")
        receiver.findViewById<EditText>(R.id.et_address).setText("胜利路1号")
        click(receiver.findViewById(R.id.tv_region))
        await { receiver.supportFragmentManager.findFragmentByTag("region") != null }
        // Confirms the region wheel at its current position.
        click(receiver.dialog("region").findViewById(R.id.tv_sure))
        click(receiver.findViewById(R.id.tv_action))
        main.answer(shadowOf(receiver).resultIntent, receiverIntent)

        click(form.findViewById(R.id.tv_type))
        val goodsIntent = main.next()
        // The goods screen is told type 4, the function's id.
        assertEquals(4, goodsIntent.getIntExtra("type", 0))
        val goods = launch(GoodsTypeActivity::class.java, goodsIntent)
        await { goods.findViewById<TextView>(R.id.tv_price_normal).text.toString() == "起步价 ¥10.00" }
        // One plus tap takes the number to 2, and the form's fee goes from the ¥10.00 start price
        // to ¥12.00.
        click(goods.findViewById(R.id.iv_plus))
        click(goods.findViewById(R.id.tv_action))
        main.answer(shadowOf(goods).resultIntent, goodsIntent)
        await { text(R.id.tv_price) == "物流费用¥12.00" }
        val price = sent("base/orderLogistics/queryPayMoney").single()
        assertEquals("2", price["number"])
        // The price request must use the same endAddress as the unit-price query.
        assertEquals(sent("api/orderLogistics/queryLogisticsUnitPrice").single()["endAddress"], price["endAddress"])

        // A three-byte temp png; the system property gives the path the picker hands back.
        val photo = File.createTempFile("goods", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        System.setProperty("picture.selector.paths", photo.path)
        val slots = form.findViewById<RecyclerView>(R.id.rv_img)
        // Measure and layout make the RecyclerView create its rows; without them getChildAt(0)
        // returns null.
        slots.measure(0, 0); slots.layout(0, 0, 400, 100)
        click(slots.getChildAt(0))
        val pickIntent = main.next()
        val picker = org.robolectric.Robolectric.buildActivity(PictureSelectorActivity::class.java, pickIntent).setup().get()
        main.answer(shadowOf(picker).resultIntent, pickIntent)
        // After the photo comes back, the slot list grows from one item to two.
        await { slots.adapter!!.itemCount == 2 }

        // Checking urgent and confirming the tip raises the fee by one, from ¥12.00 to ¥13.00; the
        // order then sends urgent "1" and tipMoney "1".
        form.findViewById<CheckBox>(R.id.cb_fast).isChecked = true
        click(form.findViewById(R.id.tv_tips))
        click(fragment.childFragmentManager.findFragmentByTag("tips")!!.requireView().findViewById(R.id.tv_action))
        assertEquals("物流费用¥13.00", text(R.id.tv_price))

        // isCould is set to true before placing the order, as in the cross-city pay test.
        OkApplication.isCould = true
        click(form.findViewById(R.id.tv_action))
        await { main.supportFragmentManager.findFragmentByTag("pay") != null }
        val order = sent("api/orderLogistics/smallLogistics1").single()
        assertEquals("李四", order["recipient"])
        assertEquals("2", order["cargoNumber"])
        assertEquals("1", order["urgent"])
        assertEquals("1", order["tipMoney"])
        assertEquals(fragment.startName, order["startAddress"])
        assertEquals("http://127.0.0.1/img/goods.png", order["userImg"])
        click(main.dialog("pay").findViewById(R.id.rb_balance))
        click(main.dialog("pay").findViewById(R.id.tv_action))
        await { sent("api/taxi/payTaxiOrder1").isNotEmpty() }
        // Payment goes to order 21, the id of the placed order, and the test expects the unpaid
        // toast.
        assertEquals("21", sent("api/taxi/payTaxiOrder1").single()["orderId"])
        await { toast() == "未支付" }
    }

    /** A receiver without a name is refused with the screen's own message, and nothing goes back. */
    @Test
    fun receiverNeedsName() {
        // Launched bare, then given a phone number but no name.
        val receiver = launch(ReceiverActivity::class.java)
        receiver.findViewById<EditText>(R.id.et_phone).setText("13900000000")
        click(receiver.findViewById(R.id.tv_action))
        assertEquals("请填写姓名", toast())
        // A null resultIntent means the screen never called setResult.
        assertNull(shadowOf(receiver).resultIntent)
    }
}
