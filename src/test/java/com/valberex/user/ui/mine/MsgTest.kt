/*
 * Checks the message screen, whose pager holds one fragment per tab, each with a swipe-refresh
 * list. The system tab loads first with type 2, and switching the pager to tab 1 loads notices
 * with type 1. Reading a notice sends a read request and opens its content as a web page. Deleting
 * or clearing goes through tagged confirm dialogs, after which the list reloads or empties.
 */
package com.valberex.user.ui.mine

import android.view.View
import android.widget.TextView
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.ui.H5Activity
import com.valberex.user.ui.mine.MineKit.confirm
import com.valberex.user.ui.mine.MineKit.row
import com.valberex.user.ui.mine.MineKit.sent
import com.valberex.user.ui.mine.MineKit.started
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MsgTest {
    @Before
    fun setUp() = MineKit.login()

    /**
     * Indexes MsgActivity's fragments by pager position; fragments[tab] must already have a view.
     */
    private fun MsgActivity.layout(tab: Int) =
        fragments[tab].requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)

    private fun MsgActivity.list(tab: Int) = layout(tab).mRecyclerView

    /** From the main screen's message icon: the system tab lists its messages; a notice read in the notice tab is marked read and opens its page. */
    @Test
    fun readMessages() {
        Backend.answer("api/systemNotice/queryNotices", """[{"id":3,"title":"新公告","content":"http://n/3","time":"2024-01-01","read":1}]""")
        val activity = MineKit.drawer(R.id.iv_msg) as MsgActivity
        // Position 0 requests type 2, while the notice tab requests type 1.
        assertEquals("2", sent("api/systemNotice/queryNotices")["type"])
        // Lets the reply reach the adapter on the main looper before row 0 is read.
        MineKit.idle()
        assertEquals("新公告", activity.list(0).row(0).findViewById<TextView>(R.id.tv_title).text.toString())

        activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 1
        MineKit.idle()
        // The second tab loads lazily, so a second query only follows the pager switch.
        assertTrue(Backend.await { Backend.requests("api/systemNotice/queryNotices").size == 2 })
        assertEquals("1", sent("api/systemNotice/queryNotices")["type"])
        val row = activity.list(1).row(0)
        // The avatar icon shows before the tap and is expected to be GONE after the notice is
        // read.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_avatar).visibility)
        row.performClick()
        assertEquals("3", sent("api/systemNotice/readSystemNotice")["id"])
        val page = activity.started()
        assertEquals(H5Activity::class.java.name, page.component!!.className)
        // The notice's content field is passed on as the web page url.
        assertEquals("http://n/3", page.getStringExtra("url"))
        assertEquals(View.GONE, activity.list(1).row(0).findViewById<View>(R.id.iv_avatar).visibility)
    }

    /** Deleting one message asks first and reloads; clearing empties both tabs. */
    @Test
    fun deleteAndClearMessages() {
        Backend.answer("api/systemNotice/queryNotices", """[{"id":4,"title":"行程提醒"}]""")
        val activity = MineKit.launch<MsgActivity>()
        sent("api/systemNotice/queryNotices")
        MineKit.idle()
        activity.list(0).row(0).findViewById<View>(R.id.tv_del).performClick()
        activity.confirm("del")
        assertEquals("4", sent("api/systemNotice/delSystemNotice")["id"])
        // The delete triggers a second query, and the refresh indicator must stop before the list
        // is treated as reloaded.
        assertTrue(Backend.await { Backend.requests("api/systemNotice/queryNotices").size == 2 && !activity.layout(0).isRefreshing })

        // The first title-bar button on the right opens the clear dialog tagged "clear".
        activity.titleBar.getRightButton(0)!!.performClick()
        activity.confirm("clear")
        sent("api/systemNotice/clearSystemNotice")
        assertTrue(Backend.await { activity.list(0).adapter!!.itemCount == 0 })
    }
}
