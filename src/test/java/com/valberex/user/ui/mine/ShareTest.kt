/*
 * Robolectric test of the app-sharing screen: it opens the share dialog, picks the "more" option
 * and checks the chooser that results. The idle calls after each tap let the dialog attach, and
 * then the chooser start, before either is looked up.
 */
package com.valberex.user.ui.mine

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.valberex.user.R
import com.valberex.user.ui.mine.MineKit.click
import com.valberex.user.ui.mine.MineKit.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @Before
    fun setUp() = MineKit.login()

    /** Sharing through "more" hands the invitation text and the rider's own link to the share sheet, and closes the dialog. */
    @Test
    fun shareTheApp() {
        val activity = MineKit.launch<ShareAppActivity>()
        activity.click(R.id.tv_action)
        MineKit.idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("share") as DialogFragment
        dialog.requireView().findViewById<android.view.View>(R.id.tv_more).performClick()
        MineKit.idle()
        // started() returns the chooser intent, and the send intent it wraps sits in EXTRA_INTENT.
        // The link must end with userId=7, so the test depends on the rider id that the setUp
        // login leaves.
        val sheet = activity.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sheet.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("share?userId=7"))
        assertEquals("畅途", sheet.getStringExtra(Intent.EXTRA_SUBJECT))
        // A null lookup shows the dialog was dismissed once the sheet was started.
        assertNull(activity.supportFragmentManager.findFragmentByTag("share"))
    }
}
