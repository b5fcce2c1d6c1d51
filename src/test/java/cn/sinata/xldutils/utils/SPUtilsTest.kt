/*
 * Runs SPUtils in a Robolectric app whose BaseApplication names the preference file. It checks the
 * defaults for absent keys, that chained puts land in that file, and that removals bring the
 * defaults back.
 */
package cn.sinata.xldutils.utils

import android.content.Context
import cn.sinata.xldutils.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * getSPName supplies the file name that the test later opens directly.
 */
class SpApp : BaseApplication() {
    override fun getSPName() = "test_sp"
}

@RunWith(RobolectricTestRunner::class)
@Config(application = SpApp::class)
class SPUtilsTest {

    /** The login state: no user is -1; a login is stored in the app's SP file and a logout removes it. */
    @Test
    fun loginIsStoredAndRemoved() {
        val sp = SPUtils.instance()
        // An absent userId is expected to read as -1, and an absent isAgree as the given default.
        assertEquals(-1, sp.getInt("userId"))
        assertFalse(sp.getBoolean("isAgree", false))

        sp.put("userId", 7).put("token", "t1").put("noPhone", true).apply()
        assertEquals(7, SPUtils.instance().getInt("userId"))
        assertEquals("t1", SPUtils.instance().getString("token"))
        assertTrue(SPUtils.instance().getBoolean("noPhone"))
        val file = RuntimeEnvironment.getApplication().getSharedPreferences("test_sp", Context.MODE_PRIVATE)
        // Reading the file itself shows SPUtils wrote to the app's named file; the 0 default here
        // only tells a miss apart from 7.
        assertEquals(7, file.getInt("userId", 0))

        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
        assertEquals(-1, SPUtils.instance().getInt("userId"))
        // After removal a string reads as empty and a boolean as false.
        assertEquals("", SPUtils.instance().getString("token"))
        assertFalse(SPUtils.instance().getBoolean("noPhone"))
    }
}
