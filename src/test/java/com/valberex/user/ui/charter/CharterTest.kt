/*
 * Tests the charter form on the main screen's sixth tab for a logged-in rider reached through
 * Rider.home. fill works as a rider would: the date and days dialogs are accepted as they open,
 * and the car type and usage are picked on their own screens. Those screens are launched from
 * main's started intents through CityKit, and their results are handed back to main. The tests
 * then check the fields recorded at the charter path, or the toast when the form is incomplete.
 */
package com.valberex.user.ui.charter

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.utils.toTime
import com.valberex.user.R
import com.flyco.tablayout.SlidingTabLayout
import com.valberex.user.start.Rider
import com.valberex.user.ui.MainActivity
import com.valberex.user.ui.crosscity.CityKit
import com.valberex.user.ui.crosscity.CityKit.answer
import com.valberex.user.ui.crosscity.CityKit.await
import com.valberex.user.ui.crosscity.CityKit.click
import com.valberex.user.ui.crosscity.CityKit.content
import com.valberex.user.ui.crosscity.CityKit.dialog
import com.valberex.user.ui.crosscity.CityKit.launch
import com.valberex.user.ui.crosscity.CityKit.next
import com.valberex.user.ui.crosscity.CityKit.sent
import com.valberex.user.ui.crosscity.CityKit.toast
import com.valberex.user.ui.crosscity.CityKit.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CharterTest {
    /**
     * Set in setUp for each test, then used by text and fill.
     */
    private lateinit var main: MainActivity
    private lateinit var form: View

    @Before
    fun setUp() {
        CityKit.setUp()
        main = Rider.home()
        // Index 5 is the sixth tab; the click goes to the title view's parent.
        click(main.findViewById<SlidingTabLayout>(R.id.tabView).getTitleView(5).parent as View)
        // The charter fragment's root view, where every field below is looked up.
        form = main.supportFragmentManager.fragments.first { it is CharterFragment }.requireView()
        // The dispatch phone appears only after its data has come, so the form is ready.
        await { text(R.id.tv_phone).isNotEmpty() }
    }

    private fun text(id: Int) = form.findViewById<TextView>(id).text.toString()

    /** Picks the date, the days, the car type and the usage as a rider does, and types the contact. */
    private fun fill(withType: Boolean = true, name: String = "张三") {
        click(form.findViewById(R.id.tv_time))
        // The time dialog is accepted as it opens; the request at 630 shows this is tomorrow at
        // 00:00:00.
        click(main.dialog("time").findViewById(R.id.tv_action))
        click(form.findViewById(R.id.tv_duration))
        // The days dialog is accepted as it opens, which gives carTime "1".
        click(main.dialog("count").findViewById(R.id.tv_action))
        if (withType) {
            click(form.findViewById(R.id.tv_type))
            // The intent the form started is launched as CharterTypeActivity, and its result is
            // handed back to main with that same intent.
            val types = main.next()
            val typeScreen = launch(CharterTypeActivity::class.java, types)
            // Both car types must have loaded before one can be picked by its text.
            await { typeScreen.datas.size == 2 }
            click(typeScreen.content().withText("经济型（300-400/天）")!!.parent as View)
            main.answer(shadowOf(typeScreen).resultIntent, types)
        }
        click(form.findViewById(R.id.tv_usage))
        val usages = main.next()
        val usageScreen = launch(ChooseUsageActivity::class.java, usages)
        click(usageScreen.content().withText("商务")!!.parent as View)
        main.answer(shadowOf(usageScreen).resultIntent, usages)
        // Becomes peopleNumber "3" in the request.
        form.findViewById<EditText>(R.id.et_count).setText("3")
        form.findViewById<EditText>(R.id.et_name).setText(name)
        form.findViewById<EditText>(R.id.et_phone).setText("13800000000")
    }

    /** From the launcher's charter tab: the request carries what was picked and typed; the success notice then clears the form. */
    @Test
    fun requestCharterCar() {
        assertEquals("旅游包车调度电话：12345678902", text(R.id.tv_phone))
        fill()
        // The price range comes from the picked type "经济型（300-400/天）".
        assertEquals("预计价：¥300-¥400", text(R.id.tv_price))
        click(form.findViewById(R.id.tv_action))
        // The "suc" fragment marks a successful request.
        await { main.supportFragmentManager.findFragmentByTag("suc") != null }
        val sentForm = sent("api/orderCharteredCar/orderCharteredCar").single()
        // Tomorrow is now plus 86,400,000 ms (one day), formatted as a date.
        val tomorrow = (System.currentTimeMillis() + 86400000).toTime("yyyy-MM-dd")
        assertEquals("$tomorrow 00:00:00", sentForm["travelTime"])
        assertEquals("1", sentForm["carTime"])
        // The picked economy type is sent as serverCarModelId "1".
        assertEquals("1", sentForm["serverCarModelId"])
        assertEquals("商务", sentForm["modelUse"])
        assertEquals("3", sentForm["peopleNumber"])
        assertEquals("张三", sentForm["contactPerson"])
    }

    /** Without a car type, or without a contact name, the form says so and sends nothing. */
    @Test
    fun incompleteFormSendsNothing() {
        fill(withType = false)
        click(form.findViewById(R.id.tv_action))
        assertEquals("请选择车型", toast())
        // The second fill picks a type, so the check reaches the empty contact name.
        fill(name = "")
        click(form.findViewById(R.id.tv_action))
        assertEquals("请填写联系人姓名", toast())
        // Neither incomplete form reached the server.
        assertTrue(sent("api/orderCharteredCar/orderCharteredCar").isEmpty())
    }
}
