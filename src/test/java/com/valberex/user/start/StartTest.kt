package com.valberex.user.start

import android.Manifest
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import cn.sinata.xldutils.utils.SPUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.start.Rider.click
import com.valberex.user.start.Rider.shot
import com.valberex.user.start.Rider.waitFor
import com.valberex.user.ui.MainActivity
import com.valberex.user.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README's start command): a first run from the launcher, with a screenshot and the texts of each screen
 * under target/start. The agreement is accepted, the version checked, the rider located and the city's functions
 * become the main screen's tabs; the rider logs in from the user entry, opens the drawer, and the socket exchanges
 * PING and OK with the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @Test
    fun start() {
        shadowOf(Rider.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val splash = Rider.launch().get()
        waitFor("the agreement") { Rider.dialog(splash, "rule") != null }
        shot(splash, "1-splash")
        val rule = Rider.dialog(splash, "rule")!!
        shot(rule, "2-agreement")
        assertEquals(listOf("1", "2"), Backend.requests("base/agreement/queryByType").map { it["type"]!! }.sorted())

        click(rule.dialog!!.findViewById(R.id.tv_ok))
        waitFor("the main screen") { shadowOf(Rider.app).peekNextStartedActivity() != null }
        assertTrue(SPUtils.instance().getBoolean("isAgree", false))
        assertEquals(1, Backend.requests("base/version/queryNewData1").size)
        assertEquals("150802", Backend.requests("base/openCity/openCity").single()["code"])
        assertEquals("巴彦淖尔市", Backend.requests("base/openCity/queryBusiness").single()["city"])
        assertTrue(splash.isFinishing)

        val mainScreen = Rider.follow()
        val main = mainScreen.get() as MainActivity
        waitFor("the more menu") { Backend.requests("api/newlyAdded/getShowModular").isNotEmpty() }
        val tabs = main.findViewById<SlidingTabLayout>(R.id.tabView)
        assertEquals(listOf("快车", "出租车", "跨城出行", "同城小件物流", "跨城小件物流", "包车"),
            (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        shot(main, "3-main")

        // the user entry asks for a login first
        click(main.findViewById(R.id.iv_mine))
        val login = Rider.follow().get() as LoginActivity
        shot(login, "4-login")
        login.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        click(login.findViewById(R.id.tv_code))
        waitFor("the SMS code") { Backend.requests("base/queryCaptcha").isNotEmpty() }
        login.findViewById<EditText>(R.id.et_code).setText("1234")
        login.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(login.findViewById(R.id.tv_action))
        waitFor("the login") { login.isFinishing }
        assertEquals("test-token-1", SPUtils.instance().getString("token"))

        mainScreen.pause().resume()
        waitFor("the rider's info") { main.userInfo != null }
        for (path in listOf("api/order/queryServingOrder", "api/merchant/getMerchant", "api/systemNotice/queryNoReadNoticeNum",
                "api/newlyAdded/getMessNum", "api/merchant/gainMerchantCoupon"))
            waitFor(path) { Backend.requests(path).isNotEmpty() }
        click(main.findViewById(R.id.iv_mine))
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_main)
        // each frame's draw moves the drawer's slide on
        waitFor("the drawer") { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.START) }
        shot(main, "5-drawer")

        // the connection comes back with the rider logged in: PING with the stored login, acked with OK, and the next
        // PING 5 s later (other tests' apps may still be connected: only this rider's PINGs count)
        Rider.connections().forEach { it.close() }
        waitFor("two PINGs", 20_000) { Backend.received().count { "\"PING\"" in it && "\"userId\":1,\"token\":\"test-token-1\"" in it } >= 2 }
    }
}
