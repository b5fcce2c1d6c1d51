/*
 * Runs the login flows end to end under Robolectric against the test Backend. Each test launches
 * the app, follows the started activities with Rider to the screen it needs, types into fields,
 * clicks, and waits for the asynchronous result. It then checks the parameters the backend
 * recorded for each path and the user id, token and appid stored in SPUtils. A reply set with
 * Backend.answer must be in place before the click that sends the request.
 */
package com.valberex.user.login

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import cn.sinata.xldutils.utils.SPUtils
import com.flyco.tablayout.CommonTabLayout
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.start.Rider
import com.valberex.user.start.Rider.click
import com.valberex.user.start.Rider.waitFor
import com.valberex.user.ui.H5Activity
import com.valberex.user.ui.MainActivity
import com.valberex.user.ui.login.BindPhoneActivity
import com.valberex.user.ui.login.ForgetActivity
import com.valberex.user.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The login jobs, each from the app's start: the main screen's user entry opens the login screen. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // Reset before each test so replies and recorded requests from an earlier test do not
        // carry over.
        Backend.start()
        Backend.reset()
        SPUtils.instance().put("isAgree", true).apply()
    }

    private fun openLogin(): LoginActivity {
        Rider.launch()
        // The first screen starts the main screen by itself, so the test waits until a start is
        // queued before following it.
        waitFor("the main screen") { shadowOf(Rider.app).peekNextStartedActivity() != null }
        main = Rider.follow().get() as MainActivity
        click(main.findViewById(R.id.iv_mine))
        return Rider.follow().get() as LoginActivity
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * The three values a successful login is expected to store, as strings for one comparison.
     */
    private fun stored() = listOf(SPUtils.instance().getInt("userId").toString(), SPUtils.instance().getString("token"),
        SPUtils.instance().getString("appid"))

    @Test
    fun smsCodeLogin() {
        val login = openLogin()
        // Seven digits is too short: the code button must refuse with a toast, and the single
        // recorded request below shows nothing was sent.
        login.type(R.id.et_phone, "1380000")
        click(login.findViewById(R.id.tv_code))
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_phone, "13800000000")
        click(login.findViewById(R.id.tv_code))
        waitFor("the code's countdown") { login.findViewById<android.widget.TextView>(R.id.tv_code).text.startsWith("已发送") }
        // Type 2 is what the login screen sends when asking for a code; the bind and reset screens
        // below send 1 and 4.
        assertEquals(listOf(mapOf("phone" to "13800000000", "type" to "2")), Backend.requests("base/queryCaptcha"))

        Backend.answer("base/user/captchaLogin", """{"id":7,"token":"tk7","appid":"ap7"}""")
        login.type(R.id.et_code, "1234")
        click(login.findViewById(R.id.tv_action))
        // Without the agreement box ticked the login is refused with a toast, and the single()
        // below shows no request went out.
        assertEquals("请阅读并同意《嘉易行用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast())
        login.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(login.findViewById(R.id.tv_action))
        waitFor("the login") { login.isFinishing }
        val sent = Backend.requests("base/user/captchaLogin").single()
        // Besides phone and code, the test expects a fixed registAreaCode of 150800.
        assertEquals(listOf("13800000000", "1234", "150800"), listOf(sent["phone"], sent["code"], sent["registAreaCode"]))
        assertEquals(listOf("7", "tk7", "ap7"), stored())
    }

    @Test
    fun passwordLogin() {
        val login = openLogin()
        Backend.answer("base/user/userLogin", """{"id":8,"token":"tk8","appid":"ap8"}""")
        // The tab strip's first child holds the tabs; clicking its second tab switches the screen
        // to password login.
        click((login.findViewById<CommonTabLayout>(R.id.tab_type).getChildAt(0) as ViewGroup).getChildAt(1))
        login.type(R.id.et_phone, "13800000000")
        login.type(R.id.et_pwd, "secret1")
        login.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(login.findViewById(R.id.tv_action))
        waitFor("the login") { login.isFinishing }
        // Password login is expected to send only phone and password.
        assertEquals(mapOf("phone" to "13800000000", "password" to "secret1"), Backend.requests("base/user/userLogin").single())
        assertEquals(listOf("8", "tk8", "ap8"), stored())
    }

    @Test
    fun weChatLoginBindsAPhone() {
        val login = openLogin()
        // With phone set to 1 in the reply, the test expects the bind-phone screen to open and
        // noPhone to be stored as true.
        Backend.answer("base/user/wxLogin", """{"id":9,"token":"tk9","appid":"ap9","phone":1}""")
        login.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(login.findViewById(R.id.tv_wx))
        waitFor("the phone binding") { shadowOf(Rider.app).peekNextStartedActivity()?.component?.className == BindPhoneActivity::class.java.name }
        val sent = Backend.requests("base/user/wxLogin").single()
        // These WeChat user fields are not in the reply; the test expects fixed values from its
        // WeChat login.
        assertEquals(listOf("test-openid", "test-unionid", "测试用户", "1"), listOf(sent["openid"], sent["unionid"], sent["nickName"], sent["sex"]))
        assertEquals(listOf("9", "tk9", "ap9"), stored())
        assertTrue(SPUtils.instance().getBoolean("noPhone"))

        // The start request is kept so the bind screen's result can be handed back to the login
        // screen at the end.
        val request = shadowOf(Rider.app).peekNextStartedActivity()
        val bind = Rider.follow().get() as BindPhoneActivity
        bind.type(R.id.et_phone, "13900000000")
        click(bind.findViewById(R.id.tv_code))
        waitFor("the SMS code") { Backend.requests("base/queryCaptcha").isNotEmpty() }
        assertEquals("1", Backend.requests("base/queryCaptcha").single()["type"])
        bind.type(R.id.et_code, "5678")
        click(bind.findViewById(R.id.tv_action))
        waitFor("the binding") { bind.isFinishing }
        val bound = Backend.requests("api/user/bindingPhone").single()
        // Binding sends the appid stored by the WeChat login along with the new phone and code,
        // and then clears noPhone.
        assertEquals(listOf("5678", "13900000000", "ap9"), listOf(bound["code"], bound["phone"], bound["appid"]))
        assertEquals(false, SPUtils.instance().getBoolean("noPhone"))

        // Handing the bind screen's result code to the login screen is expected to finish it,
        // which ends the login.
        shadowOf(login).receiveResult(request, shadowOf(bind).resultCode, null)
        assertTrue(login.isFinishing)
    }

    @Test
    fun forgottenPasswordIsReset() {
        click(openLogin().findViewById(R.id.tv_forget))
        val forget = Rider.follow().get() as ForgetActivity
        forget.type(R.id.et_phone, "13800000000")
        click(forget.findViewById(R.id.tv_code))
        // The toast confirms the code was sent; the reset screen asks with type 4.
        waitFor("the SMS code") { ShadowToast.getTextOfLatestToast() == "发送成功" }
        assertEquals("4", Backend.requests("base/queryCaptcha").single()["type"])
        forget.type(R.id.et_code, "1234")
        forget.type(R.id.et_pwd, "newpass")
        click(forget.findViewById(R.id.tv_action))
        waitFor("the reset") { forget.isFinishing }
        assertEquals(mapOf("code" to "1234", "password" to "newpass", "phone" to "13800000000"),
            Backend.requests("base/user/forgetPassword").single())
        // A reset sends code, new password and phone, then toasts and closes the screen.
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun agreementTextsOpenFromLogin() {
        Backend.answer("base/agreement/queryByType", """{"content":"<p>用户协议全文</p>"}""")
        val login = openLogin()
        // The test waits until tv_rule has a click listener, which it expects only once the
        // agreement texts have loaded.
        waitFor("the agreement texts") { login.findViewById<View>(R.id.tv_rule).hasOnClickListeners() }
        click(login.findViewById(R.id.tv_rule))
        val page = Rider.follow().get() as H5Activity
        // The page is expected to show its title and the agreement's content with the HTML tags
        // removed.
        assertEquals(listOf("用户服务协议", "用户协议全文"), Rider.texts(page.window.decorView))
    }

    @Test
    fun anExpiredSessionOpensLogin() {
        // A stored user whose profile request the backend answers with code 600 is expected to be
        // logged out.
        SPUtils.instance().put("userId", 3).put("token", "old").apply()
        Backend.answer("api/user/queryUserInfo", null, 600, "expired")
        Rider.launch()
        waitFor("the main screen") { shadowOf(Rider.app).peekNextStartedActivity() != null }
        Rider.follow()
        waitFor("the login screen") { shadowOf(Rider.app).peekNextStartedActivity() != null }
        // The activity started after the main screen must be LoginActivity, and userId must read
        // as absent (-1) again.
        assertEquals(LoginActivity::class.java.name, Rider.started()!!.component!!.className)
        assertEquals(-1, SPUtils.instance().getInt("userId"))
    }
}
