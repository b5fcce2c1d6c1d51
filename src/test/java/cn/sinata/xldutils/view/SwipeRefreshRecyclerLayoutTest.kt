/*
 * Drives SwipeRefreshRecyclerLayout by scrolling its RecyclerView to the end and counting
 * onLoadMore calls. A load is expected to show the footer's loading text and to block further
 * loads until isRefreshing is set false. Switching mode to Top stops paging, and no scroll is
 * expected to call onRefresh.
 */
package cn.sinata.xldutils.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.R
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SwipeRefreshRecyclerLayoutTest {

    /** Scrolling to the end asks for one next page at a time; ending the load allows the next; Top mode never pages. */
    @Test
    fun scrollingToTheEndLoadsOnePageAtATime() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = ArrayList<String>()
        val adapter = object : HFRecyclerAdapter<String>(page, android.R.layout.simple_list_item_1) {
            override fun onBind(holder: ViewHolder, position: Int, data: String) = holder.setText(android.R.id.text1, data)
        }
        var loads = 0
        var refreshes = 0
        val layout = SwipeRefreshRecyclerLayout(activity)
        layout.setAdapter(adapter)
        layout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() { refreshes++ }
            override fun onLoadMore() { loads++ }
        })
        activity.setContentView(layout)
        // Appends 20 rows to the list the adapter shows, so it is long enough to scroll, then lets
        // the layout settle.
        fun addPage() {
            repeat(20) { page.add("item ${page.size}") }
            adapter.notifyDataSetChanged()
            shadowOf(Looper.getMainLooper()).idle()
        }
        addPage()
        val footer = layout.findViewById<TextView>(R.id.mLoadMoreView)

        // Scrolls far past the end, so the last row comes into view.
        layout.mRecyclerView.scrollBy(0, 100000)
        assertEquals(1, loads)
        assertEquals("加载中...", footer.text.toString())
        // Scrolling back and down again while a load is still pending must not ask for another
        // page.
        layout.mRecyclerView.scrollBy(0, -200)
        layout.mRecyclerView.scrollBy(0, 100000)
        assertEquals(1, loads)

        addPage()
        // Ending the load is expected to hide the footer and allow the next page.
        layout.isRefreshing = false
        assertEquals(View.GONE, footer.visibility)
        layout.mRecyclerView.scrollBy(0, 100000)
        assertEquals(2, loads)

        layout.isRefreshing = false
        // Setting a footer text shows the footer again; in Top mode even a scroll to the end is
        // expected to load nothing.
        layout.setLoadMoreText("没有更多")
        assertEquals(View.VISIBLE, footer.visibility)
        layout.mode = SwipeRefreshRecyclerLayout.Mode.Top
        layout.mRecyclerView.scrollBy(0, -200)
        layout.mRecyclerView.scrollBy(0, 100000)
        assertEquals(2, loads)
        assertEquals(0, refreshes)
    }
}
