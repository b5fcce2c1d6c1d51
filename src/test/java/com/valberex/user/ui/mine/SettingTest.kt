/*
 * Robolectric tests of the settings screen. After MineKit.login in setUp, each test launches
 * SettingActivity with a phone extra and drives it by view id through MineKit's click, confirm,
 * sent and started helpers. Backend answers are registered before the screen opens. Results are
 * read from the request fields, the next started activity, the cache folder, the stored
 * preferences and the activity's own result.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.ui.H5Activity
import com.valberex.user.ui.mine.MineKit.click
import com.valberex.user.ui.mine.MineKit.confirm
import com.valberex.user.ui.mine.MineKit.sent
import com.valberex.user.ui.mine.MineKit.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    @Before
    fun setUp() = MineKit.login()

    /**
     * Every test goes through this launch, so each screen gets the same phone extra.
     */
    private fun settings() = MineKit.launch<SettingActivity>("phone" to "13800000001")

    /** A page of the settings is fetched by its type and shown under its title. */
    @Test
    fun openPage() {
        Backend.answer("base/agreement/queryByType", """{"content":"<p>隐私</p>"}""")
        val activity = settings()
        activity.click(R.id.tv_privacy)
        // The privacy row asks for its page by type "1". The idle call after it lets the answer
        // reach the screen before started() is read.
        assertEquals("1", sent("base/agreement/queryByType")["type"])
        MineKit.idle()
        val page = activity.started()
        assertEquals(H5Activity::class.java.name, page.component!!.className)
        // The url extra carries the returned HTML content itself, not a link, paired with the page
        // title.
        assertEquals("隐私协议" to "<p>隐私</p>", page.getStringExtra("title") to page.getStringExtra("url"))
    }

    /** Clearing the cache, once confirmed, empties the cache folder and shows no size left. */
    @Test
    fun clearCache() {
        val activity = settings()
        // The 4096 bytes make the cache non-empty before clearing. The file lies directly in
        // cacheDir, which the clear must reach.
        val cached = File(activity.cacheDir, "page.html").apply { writeText("x".repeat(4096)) }
        activity.click(R.id.tv_cache)
        activity.confirm("tip")
        assertFalse(cached.exists())
        assertEquals("0.00K", activity.findViewById<TextView>(R.id.tv_cache_size).text.toString())
    }

    /** 1.10.0 is newer than the app's 1.4.6: the update is offered. */
    @Test
    fun checkForUpdate() {
        Backend.answer("base/version/queryNewData1", """{"version":"1.10.0","url":"http://d/app.apk"}""")
        val activity = settings()
        activity.click(R.id.tv_update)
        sent("base/version/queryNewData1")
        // This holds only if versions compare part by part as numbers, since as plain text 1.10.0
        // sorts before 1.4.6.
        assertTrue(Backend.await { activity.supportFragmentManager.findFragmentByTag("update") is DialogFragment })
    }

    /** Logging out, once confirmed, forgets the login and tells the main screen. */
    @Test
    fun logOut() {
        val activity = settings()
        activity.click(R.id.tv_action)
        activity.confirm("out")
        // Logout must leave userId at -1 in SPUtils. It must also finish with RESULT_OK, which is
        // what the caller receives.
        assertEquals(-1, SPUtils.instance().getInt("userId"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
