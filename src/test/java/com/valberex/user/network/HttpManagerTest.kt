/*
 * Runs HttpManager's requests against the in-process Backend server under Robolectric and checks
 * both sides: the fields the server recorded and what reached the subscriber. setUp stores a
 * session in SPUtils so signed requests carry an appid and the code-600 path has values to clear.
 * Each test first sets an answer with Backend.answer, then sends the request and subscribes a
 * Probe. It then blocks in awaited until a callback has fired. Finally it compares
 * Backend.requests for that path with the expected string fields.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.application.BaseApplication
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.Error
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.google.gson.JsonObject
import com.valberex.user.backend.Backend
import com.valberex.user.network.entity.Function
import com.valberex.user.network.entity.UserInfo
import com.valberex.user.network.entity.VersionData
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

class NetApp : BaseApplication() {
    override fun getSPName() = "OkSp"
}

/** A screen whose login step is only recorded. */
class LoginProbeActivity : BaseActivity() {
    /**
     * Polled by answerCodesOtherThan200 and reset to false between its two cases, so the second
     * case can prove login was not reached.
     */
    var sentToLogin = false
    /**
     * Only records the call, so no login screen is started during the test.
     */
    override fun gotoLogin() {
        sentToLogin = true
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = NetApp::class)
class HttpManagerTest {

    /**
     * Probe's superclass needs a RequestHelper; this one ignores toasts, disposable binding and
     * the finish callback, so only the subscriber's own callbacks matter.
     */
    private val helper = object : RequestHelper {
        override fun errorToast(msg: String) {}
        override fun onBindHelper(disposable: Disposable) {}
        override fun onRequestFinish() {}
    }

    /** What a ResultDataSubscriber was handed: the data, or the error's code and message. */
    private inner class Probe<T> : ResultDataSubscriber<T>(helper) {
        /**
         * Stays null when onError fires; error likewise stays null on success, so a test can tell
         * which path ran.
         */
        var data: T? = null
        var error: Pair<Int, String>? = null
        /**
         * Set by either callback; awaited polls it, so a probe counts as finished on success and
         * on error alike.
         */
        var done = false
        override fun onSuccess(msg: String?, data: T?) {
            this.data = data
            done = true
        }

        override fun onError(code: Int, msg: String) {
            error = code to msg
            done = true
        }
    }

    /**
     * Fails the test if Backend.await times out before done, and returns the probe so a test can
     * read data or error in the same expression.
     */
    private fun <T> Probe<T>.awaited() = apply { assertTrue(Backend.await { done }) }

    @Before
    fun setUp() {
        // Reset after start so each test sees only its own answers and requests; the single()
        // calls below fail if earlier tests' requests remain.
        Backend.start()
        Backend.reset()
        // appid must come back in signed fields; the 600 case expects userId, token and noPhone
        // cleared but appid kept.
        SPUtils.instance().put("appid", "app-1").put("token", "t1").put("userId", 7).put("noPhone", true).apply()
    }

    /** Each kind of request reaches the backend with its fields, and the answer reaches the subscriber as the entity. */
    @Test
    fun requestsReachTheBackendAndAnswersTheirSubscribers() {
        // plain form fields
        Backend.answer("base/openCity/queryBusinessById", """[{"id":3,"name":"跨城出行"}]""")
        val business = Probe<ArrayList<Function>>()
        HttpManager.queryBusinessById(12).defaultScheduler().subscribe(business)
        assertEquals(listOf(Function(3, "跨城出行")), business.awaited().data)
        // Fields are recorded as strings: the Int 12 arrives as "12".
        assertEquals(listOf(mapOf("id" to "12")), Backend.requests("base/openCity/queryBusinessById"))

        // signed fields, the entity from the data file
        val user = Probe<UserInfo>()
        HttpManager.queryUserInfo().defaultScheduler().subscribe(user)
        // No answer is set for this path here, so the balance of 50.0 comes from the server's data
        // file; the delta 0.0 demands an exact value.
        assertEquals(50.0, user.awaited().data!!.balance, 0.0)
        val sent = Backend.requests("api/user/queryUserInfo").single()
        assertEquals("app-1", sent["appid"])
        // The sign is recomputed over every other sent field, so any field added or dropped on the
        // way makes the two differ.
        assertEquals(SignUtil.getSign(sent - "sign"), sent["sign"])

        // a signed field map
        val cancel = Probe<JsonObject>()
        HttpManager.cancelOrder(9, 1, "行程有变").defaultScheduler().subscribe(cancel)
        assertEquals(JsonObject(), cancel.awaited().data)
        val fields = Backend.requests("api/taxi/addCancle").single()
        // Numbers are sent as strings ("9", "1"), and appid is added from SPUtils though
        // cancelOrder's arguments don't include it.
        assertEquals(mapOf("id" to "9", "orderType" to "1", "reason" to "行程有变", "appid" to "app-1"), fields - "sign")
        assertEquals(SignUtil.getSign(fields - "sign"), fields["sign"])

        // a multipart upload
        Backend.answer("api/electronicLedger/uploadImg", "\"img-1\"")
        // Written into the app's cache dir so the file exists with content when the upload reads
        // it.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "front.jpg").apply { writeText("jpeg") }
        val upload = Probe<String>()
        HttpManager.uploadFile(file).defaultScheduler().subscribe(upload)
        assertEquals("img-1", upload.awaited().data)
        // Only the recorded multipartFile value's .jpg ending is checked.
        assertTrue(Backend.requests("api/electronicLedger/uploadImg").single()["multipartFile"]!!.endsWith(".jpg"))
    }

    /**
     * An answer's code decides the path: 600 clears the session and sends the screen to login, any other code
     * goes to the caller's error handler with the server's message; the screen's loading dialog closes either way.
     */
    @Test
    fun answerCodesOtherThan200() {
        // setup() drives the activity through create, start and resume, so request can show and
        // close dialogs on it.
        val activity = Robolectric.buildActivity(LoginProbeActivity::class.java).setup().get()
        val errors = mutableListOf<Pair<Int, String>>()

        Backend.answer("api/user/queryUserInfo", null, code = 600, msg = "TOKEN_INVALID")
        var succeeded = false
        // The success lambda sets succeeded, which must stay false through both cases.
        HttpManager.queryUserInfo().request(activity, true, { _, _ -> succeeded = true }, { c, m -> errors += c to m })
        assertTrue(Backend.await { activity.sentToLogin })
        assertEquals("您的身份已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        // Code 600 sets userId to -1, token to "" and noPhone to false, while appid keeps "app-1".
        assertEquals(-1, SPUtils.instance().getInt("userId"))
        assertEquals("", SPUtils.instance().getString("token"))
        assertFalse(SPUtils.instance().getBoolean("noPhone"))
        assertEquals("app-1", SPUtils.instance().getString("appid"))
        // A 600 never reaches the caller's error handler.
        assertTrue(errors.isEmpty())

        Backend.answer("api/user/queryUserInfo", null, code = 500, msg = "余额不足")
        activity.sentToLogin = false
        HttpManager.queryUserInfo().request(activity, true, { _, _ -> succeeded = true }, { c, m -> errors += c to m })
        assertTrue(Backend.await { errors.isNotEmpty() })
        assertEquals(listOf(500 to "余额不足"), errors)
        // For a code other than 600, the server's msg is shown as the toast and handed to the
        // handler unchanged.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.sentToLogin)
        assertFalse(succeeded)
    }

    /** An answer whose data doesn't have the entity's shape is a parser error, not a success with empty data. */
    @Test
    fun malformedDataIsAParserError() {
        // The data is a JSON string where VersionData expects an object.
        Backend.answer("base/version/queryNewData1", "\"1.4.7\"")
        val version = Probe<VersionData>()
        HttpManager.queryNewData().defaultScheduler().subscribe(version)
        // The parse failure arrives as code -1 with Error.PARSER_ERROR as its message.
        assertEquals(-1 to Error.PARSER_ERROR, version.awaited().error)
        assertNull(version.data)
    }
}
