/*
 * Checks under Robolectric that HFRecyclerAdapter puts a header before its data and a footer after
 * it. It passes the data index, not the adapter position, to onBind and to the item click
 * listener, and it drops one row when the footer is removed.
 */
package cn.sinata.xldutils.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.adapter.util.ViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HFRecyclerAdapterTest {

    /**
     * Writes both position and item into the row, so the test can see which index onBind got.
     */
    class NameAdapter(names: ArrayList<String>) : HFRecyclerAdapter<String>(names, android.R.layout.simple_list_item_1) {
        override fun onBind(holder: ViewHolder, position: Int, data: String) {
            holder.setText(android.R.id.text1, "$position:$data")
        }
    }

    /** With a header, items bind and click with their index in the data, and the header stays at the top. */
    @Test
    fun headerShiftsAdapterPositionsNotDataIndices() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = NameAdapter(arrayListOf("a", "b", "c"))
        val header = TextView(activity)
        adapter.setHeaderView(header)
        adapter.setFooterView(View(activity))
        val clicks = ArrayList<Int>()
        adapter.setOnItemClickListener { _, i -> clicks.add(i) }
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // Runs pending main-looper work so the RecyclerView lays out and binds its rows before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()

        // Three items plus header and footer.
        assertEquals(5, adapter.itemCount)
        assertSame(header, list.findViewHolderForAdapterPosition(0)!!.itemView)
        // Adapter position 2 is the second item, so onBind must have seen index 1 and data "b",
        // and a click reports 1.
        val second = list.findViewHolderForAdapterPosition(2)!!.itemView as TextView
        assertEquals("1:b", second.text.toString())
        second.performClick()
        assertEquals(listOf(1), clicks)

        adapter.removeFooter()
        // Only the footer row goes, leaving header plus three items.
        assertEquals(4, adapter.itemCount)
    }
}
