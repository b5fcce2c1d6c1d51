package com.valberex.user.ui.menu

import android.content.Intent
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.dialog.CommentDialog
import kotlinx.android.synthetic.main.activity_wanted.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MenuApp::class)
class JobsTest {

    @Before
    fun setUp() = menuSetUp()

    /** Job ads filtered by driver type, salary and welfare; the ad opens its detail, whose company can be called. */
    @Test
    fun browseJobAdsAndCallTheCompany() {
        Backend.answer("api/newlyAdded/getRecruitList", """[{"id":31,"title":"出租车司机","startSalary":"3000","endSalary":"5000","welfare":"包吃,包住"}]""")
        val wanted = start<WantedActivity>()
        wanted.click(R.id.fl_search1)
        wanted.rv_type.item(2).performClick()
        wanted.click(R.id.fl_search2)
        wanted.rv_money.item(3).performClick()
        wanted.click(R.id.fl_search3)
        wanted.rv_fu.item(2).performClick()
        wanted.click(R.id.tv_ok)
        val fields = sent("api/newlyAdded/getRecruitList", 4)
        assertEquals(listOf("出租车司机", "2000.0", "3000.0", "包吃", "1"),
            listOf("driverType", "startSalary", "endSalary", "welfare", "pageNum").map { fields[it] })
        val ad = wanted.swipeRefreshLayout.list.item(0)
        assertEquals("3000-5000元/月", ad.text(R.id.tv_price))

        ad.performClick()
        Backend.answer("api/newlyAdded/getRecruitDetail", """{"id":31,"title":"出租车司机","companyName":"顺达出租","provinceName":"内蒙古","cityName":"巴彦淖尔市","contactsPhone":"13800000000","recruitsNumber":"5","createTime":"2024-01-01 08:00:00"}""")
        val detail = start<JobDetailActivity>(wanted.nextStarted())
        assertEquals("31", sent("api/newlyAdded/getRecruitDetail")["id"])
        assertEquals("招5人|经验不限|学历不限", detail.text(R.id.tv_info))
        assertEquals("顺达出租", detail.text(R.id.tv_company))
        detail.click(R.id.tv_call)
        val call = detail.nextStarted()
        assertEquals(Intent.ACTION_DIAL to "tel:13800000000", call.action to call.dataString)
    }

    /** The comments of an ad: a reply to a comment goes to the backend with the comment and its writer. */
    @Test
    fun replyToAComment() {
        Backend.answer("api/newlyAdded/getCommentList", """[{"id":5,"userId":42,"userName":"老王","content":"待遇怎么样","createTime":"2024-01-01 08:00:00"}]""")
        val detail = start<JobDetailActivity>("id" to 31L)
        detail.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        idle()
        assertEquals(mapOf("orderId" to "31", "type" to "3", "pageNum" to "1", "size" to "20"), sent("api/newlyAdded/getCommentList"))
        val comment = detail.findViewById<cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout>(R.id.lv_comment).list.item(0)
        assertEquals("待遇怎么样", comment.text(R.id.tv_content_full))

        comment.findViewById<android.view.View>(R.id.tv_comment).performClick()
        val fragment = detail.supportFragmentManager.fragments.filterIsInstance<CommentFragment>().single()
        idle()
        val dialog = fragment.childFragmentManager.findFragmentByTag("comment") as CommentDialog
        dialog.requireView().findViewById<EditText>(R.id.et_content).setText("包吃包住")
        dialog.requireView().findViewById<android.view.View>(R.id.tv_send).performClick()
        assertEquals(mapOf("orderId" to "31", "type" to "3", "content" to "包吃包住", "commentId" to "5", "replyUserId" to "42", "userType" to "1"),
            sent("api/newlyAdded/insertComment"))
        sent("api/newlyAdded/getCommentList", 2)
    }
}
