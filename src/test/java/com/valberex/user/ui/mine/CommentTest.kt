/*
 * Checks the screen listing the rider's own comments. MineKit runs the flow: the list request is
 * answered with one comment, the fragment's rows are read, and the row and its delete icon are
 * tapped. orderInfo arrives as a JSON string inside the JSON reply, and the row formats salary and
 * title from it. Deleting needs the tagged dialog on the fragment's child manager to be confirmed
 * before the delete request goes out.
 */
package com.valberex.user.ui.mine

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.ui.menu.JobDetailActivity
import com.valberex.user.ui.mine.MineKit.row
import com.valberex.user.ui.mine.MineKit.sent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommentTest {
    @Before
    fun setUp() = MineKit.login()

    /** My comments are listed with the ad they are on; a tap opens the ad, and a comment is deleted once confirmed. */
    @Test
    fun seeAndDeleteMyComments() {
        // startSalary 5000 and endSalary 8000 inside orderInfo become the "5000-8000" price text
        // asserted below.
        Backend.answer("api/newlyAdded/getMyCommentList", """[{"id":9,"orderId":21,"type":3,"content":"待遇如何",
            "createTime":"2024-01-01 10:00:00","orderInfo":"{\"title\":\"招司机\",\"startSalary\":5000,\"endSalary\":8000,\"welfare\":\"五险\"}"}]""")
        val activity = MineKit.launch<MyCommentActivity>()
        assertEquals("1", sent("api/newlyAdded/getMyCommentList")["pageNum"])
        // The comment list lives in a MyCommentFragment, so its rows are reached through that
        // fragment's view rather than the activity's.
        val page = activity.supportFragmentManager.fragments.first { it is MyCommentFragment } as Fragment
        val list = page.requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).mRecyclerView
        val row = list.row(0)
        assertEquals("待遇如何", row.findViewById<TextView>(R.id.tv_comment).text.toString())
        assertEquals("5000-8000元/月", row.findViewById<TextView>(R.id.tv_price).text.toString())
        row.performClick()
        val ad = shadowOf(activity).nextStartedActivity
        assertEquals(JobDetailActivity::class.java.name, ad.component!!.className)
        // Pairing both extras checks in one assertion that the ad opens by orderId 21 and points
        // at comment 9.
        assertEquals(21L to 9L, ad.getLongExtra("id", 0) to ad.getLongExtra("commentId", 0))

        row.findViewById<View>(R.id.iv_del).performClick()
        // The delete dialog is shown on the main looper, so the looper runs before the tag lookup.
        MineKit.idle()
        val dialog = page.childFragmentManager.findFragmentByTag("del") as androidx.fragment.app.DialogFragment
        dialog.requireView().findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("9", sent("api/newlyAdded/deleteComment")["id"])
        // The row goes only after the delete reply, so the count is awaited rather than read at
        // once.
        assertTrue(Backend.await { list.adapter!!.itemCount == 0 })
        assertEquals("删除成功", MineKit.toast())
    }
}
