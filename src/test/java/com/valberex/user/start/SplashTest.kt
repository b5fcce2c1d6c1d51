/*
 * Launches the app from its launcher with Backend running and checks the start's branches. Each
 * test seeds SPUtils flags and Backend answers, then drives dialogs through Rider. The assertions
 * cover which requests the server recorded, which screen was started next, and whether the splash
 * finished. Backend is reset before each test, so empty or single request lists refer only to that
 * test's run.
 */
package com.valberex.user.start

import android.content.Intent
import cn.sinata.xldutils.utils.SPUtils
import com.flyco.tablayout.SlidingTabLayout
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.entity.Function
import com.valberex.user.backend.Backend
import com.valberex.user.start.Rider.click
import com.valberex.user.start.Rider.waitFor
import com.valberex.user.ui.ChooseCityActivity
import com.valberex.user.ui.MainActivity
import com.valberex.user.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The start's branches: the agreement refused, a mandatory update, a city that is not open, a login taken elsewhere. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun setUp() {
        // Reset after start so request counts and single() see only this test's traffic.
        Backend.start()
        Backend.reset()
    }

    @Test
    fun refusingTheAgreementClosesTheApp() {
        // Nothing is seeded, so isAgree is unset and the agreement dialog appears.
        val splash = Rider.launch().get()
        waitFor("the agreement") { Rider.dialog(splash, "rule") != null }
        click(Rider.dialog(splash, "rule")!!.dialog!!.findViewById(R.id.tv_cancel))
        assertTrue(splash.isFinishing)
        assertFalse(SPUtils.instance().getBoolean("isAgree", false))
        // Refusing stops the start before the version check is ever requested.
        assertTrue(Backend.requests("base/version/queryNewData1").isEmpty())
    }

    @Test
    fun aMandatoryUpdateOpensTheDownloadAndStops() {
        // With the agreement already accepted, the start skips the rule dialog and goes straight
        // to the version check.
        SPUtils.instance().put("isAgree", true).apply()
        Backend.answer("base/version/queryNewData1", """{"version":"1.10.0","mandatory":"1","url":"http://127.0.0.1/app.apk"}""")
        val splash = Rider.launch().get()
        waitFor("the update") { Rider.dialog(splash, "update") != null }
        val dialog = Rider.dialog(splash, "update")!!.dialog!!
        // The dialog's first visible text is the mandatory-update notice.
        assertEquals("当前版本已过期，请立即更新", Rider.texts(dialog.window!!.decorView).first())
        click(dialog.findViewById(R.id.tv_ok))
        // Tapping OK starts an ACTION_VIEW intent on the answer's url and finishes the splash.
        val browser = Rider.started()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://127.0.0.1/app.apk", browser.dataString)
        assertTrue(splash.isFinishing)
        // A mandatory update ends the start: the city check is never requested.
        assertTrue(Backend.requests("base/openCity/openCity").isEmpty())
    }

    @Test
    fun aCityNotOpenAsksForAnother() {
        SPUtils.instance().put("isAgree", true).apply()
        Backend.answer("base/openCity/openCity", """{"open":0}""")
        Rider.launch()
        // The next screen is started even though the city is not open.
        waitFor("the main screen") { shadowOf(Rider.app).peekNextStartedActivity() != null }
        // no location permission: the default city is asked for
        assertEquals("150800", Backend.requests("base/openCity/openCity").single()["code"])
        assertEquals("当前城市未开通", ShadowToast.getTextOfLatestToast())
        // The main screen opens with isOpen false and still shows 6 tabs.
        val main = Rider.follow().get() as MainActivity
        assertFalse(main.isOpen)
        assertEquals(6, main.findViewById<SlidingTabLayout>(R.id.tabView).tabCount)
        // Dismissing the "city" dialog starts the city list.
        Rider.dialog(main, "city")!!.dismiss()
        waitFor("the city list") { shadowOf(Rider.app).peekNextStartedActivity() != null }

        // another city is chosen: its functions are asked for and the main screen starts again with them
        Backend.answer("base/openCity/queryOpenCity", """[{"id":5,"name":"包头市","content":"150200"}]""")
        // Both answers are set before the city screen opens, since it asks for the list at once
        // and the functions after a pick.
        Backend.answer("base/openCity/queryBusinessById", """[{"id":3,"name":"跨城出行"}]""")
        // Peeked, not taken, so this request intent can be handed back with the result at
        // receiveResult; follow then takes it.
        val request = shadowOf(Rider.app).peekNextStartedActivity()
        val cities = Rider.follow().get() as ChooseCityActivity
        val list = cities.findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_city).mRecyclerView
        waitFor("the cities") { list.findViewHolderForAdapterPosition(0) != null }
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        // The city screen finishes once the picked city's functions have come.
        waitFor("the city's functions") { cities.isFinishing }
        // The functions are asked for by the picked city's id, 5, sent as "5".
        assertEquals("5", Backend.requests("base/openCity/queryBusinessById").single()["id"])
        // The city screen's result is handed to main by hand, with the peeked request.
        shadowOf(main).receiveResult(request, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
        // Main restarts itself with isOpen true and the picked city's functions, and finishes.
        val restart = Rider.started()!!
        assertTrue(restart.getBooleanExtra("isOpen", false))
        assertEquals("跨城出行", restart.getParcelableArrayListExtra<Function>("func")!!.single().name)
        assertEquals("包头市", OkApplication.chooseCityName)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aLoginElsewhereSendsTheRiderToLogin() {
        // Rider.home leaves a logged-in rider on the main screen.
        val main = Rider.home()
        // the app connects again and sends its PING: the push then reaches it (other tests' apps may be connected too)
        Rider.connections().forEach { it.close() }
        // Waits up to 20 s for a message carrying this run's token, since other tests' apps may be
        // sending too.
        waitFor("the connection", 20_000) { Backend.received().any { SPUtils.instance().getString("token") in it } }
        Backend.push("""{"code":"200","method":"OFFLINE"}""")
        waitFor("the notice") { Rider.dialog(main, "logout") != null }
        // The token is already cleared when the notice shows, before OK is tapped.
        assertNull(SPUtils.instance().getString("token").takeIf { it.isNotEmpty() })
        click(Rider.dialog(main, "logout")!!.dialog!!.findViewById(R.id.tv_ok))
        // OK on the notice starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, Rider.started()!!.component!!.className)
    }
}
