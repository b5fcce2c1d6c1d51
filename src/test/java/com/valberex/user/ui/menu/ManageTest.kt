package com.valberex.user.ui.menu

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.dialog.TipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Hosts one of the rider's listing tabs, as the rider's "my listings" screen does. */
class ListingsHost : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(android.widget.FrameLayout(this).apply { id = R.id.view_pager })
        val tab = Class.forName(intent.getStringExtra("tab")!!).newInstance() as Fragment
        supportFragmentManager.beginTransaction().add(R.id.view_pager, tab, "tab").commitNow()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = MenuApp::class)
class ManageTest {

    private val rentCar = """{"id":61,"title":"朗逸出租","rentMoney":"150","deposit":2000.0,"status":3}"""

    @Before
    fun setUp() = menuSetUp()

    private inline fun <reified F : Fragment> tab(): Pair<ListingsHost, F> {
        val host = Robolectric.buildActivity(ListingsHost::class.java, android.content.Intent().putExtra("tab", F::class.java.name)).setup().get()
        idle()
        return host to host.supportFragmentManager.findFragmentByTag("tab") as F
    }

    private fun Fragment.confirm(tag: String) {
        idle()
        (childFragmentManager.findFragmentByTag(tag) as TipDialog).requireView().findViewById<View>(R.id.tv_ok).performClick()
    }

    /** A listing taken off the shelf is put back on it from its detail; the edit opens the filled form. */
    @Test
    fun putARentalBackOnTheShelf() {
        Backend.answer("api/newlyAdded/getMyCarRentalList", "[$rentCar]")
        val (host, rentals) = tab<MyRentFragment>()
        val item = rentals.requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).list.item(0)
        assertEquals("已下架", item.text(R.id.tv_type))
        item.performClick()

        Backend.answer("api/newlyAdded/getCarRentalDetail", rentCar)
        val detail = start<RentDetailActivity>(shadowOf(host).nextStartedActivityForResult.intent)
        assertEquals("编辑" to "上架", detail.text(R.id.tv_left) to detail.text(R.id.tv_right))
        detail.click(R.id.tv_right)
        detail.dialog("action", R.id.tv_ok)
        assertEquals(mapOf("id" to "61", "type" to "1"), sent("api/newlyAdded/putOnTheShelf"))
        assertEquals("下架", detail.text(R.id.tv_right))
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)

        detail.click(R.id.tv_right)
        detail.dialog("action", R.id.tv_cancel)
        Backend.answer("api/newlyAdded/getCarRentalDetail", rentCar)
        val again = start<RentDetailActivity>("id" to 61L)
        again.click(R.id.tv_left)
        val form = start<RentMyCarActivity>(shadowOf(again).nextStartedActivityForResult.intent)
        assertEquals("车辆转租信息编辑" to "朗逸出租", form.titleBar.titleView.text.toString() to form.text(R.id.et_title))
    }

    /** Deleting a listing sends its kind: 1 for a car for rent, 2 for a car for sale. */
    @Test
    fun deleteListings() {
        Backend.answer("api/newlyAdded/getMyCarRentalList", "[$rentCar]")
        Backend.answer("api/newlyAdded/getMySellingCarList", """[{"id":71,"title":"朗逸出售","status":4}]""")
        for ((kind, pair) in listOf("1" to tab<MyRentFragment>(), "2" to tab<MySaleFragment>())) {
            val list = pair.second.requireView().findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).list
            list.item(0).findViewById<View>(R.id.iv_del).performClick()
            pair.second.confirm("del")
            assertEquals(kind, sent("api/newlyAdded/delete", kind.toInt())["type"])
            assertEquals(0, list.adapter!!.itemCount)
        }
    }

    /** "审核中" on a car for sale under review is a label: it asks nothing and takes nothing off the shelf. */
    @Test
    fun underReviewIsNoAction() {
        Backend.answer("api/newlyAdded/getSellingCarDetail", """{"id":71,"title":"朗逸出售","status":1}""")
        val detail = start<SaleDetailActivity>("id" to 71L)
        assertEquals("审核中", detail.text(R.id.tv_left))
        detail.click(R.id.tv_left)
        assertNull(detail.supportFragmentManager.findFragmentByTag("action"))
        Backend.await(300) { false }
        assertEquals(0, Backend.requests("api/newlyAdded/offTheShelf").size)
    }
}
