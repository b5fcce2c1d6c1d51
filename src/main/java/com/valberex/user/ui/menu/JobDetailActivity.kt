/*
 * Shows one recruitment post in two tabs, job info and comments. The post id, and optionally a
 * comment id and reply flag, come from intent extras. initView sets the title, builds the tabs and
 * then requests the detail. JobDetailRequestSubscriber stores the response in order and fills the
 * header views, and JobFragment reads order back from this activity.
 */
package com.valberex.user.ui.menu

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.WantedBean
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_job_detail.*

class JobDetailActivity: TransparentStatusBarActivity() {

    // Defaults to 0 when the extra is missing; it is used both for the detail request and as the
    // comment tab's orderId.
    private val id by lazy { intent.getLongExtra("id",0) }
    private val commentId by lazy { intent.getLongExtra("commentId", 0) }
    private val isReply by lazy { intent.getBooleanExtra("isReply", false) }
    // Stays null until a successful response, so readers must handle null.
    var order: WantedBean?=null
    // Public so the subscriber can refresh this tab once data arrives.
    val jobFragment = JobFragment()
    private val commentFragment = CommentFragment()

    override fun setContentView(): Int {
        return R.layout.activity_job_detail
    }

    override fun initView() {
        setTitle("招聘详情")
        initTab()
        getData()
    }

    private fun initTab(){
        val list = ArrayList<Fragment>()
        val ss = arrayOf("职位信息", "评论")
        list.add(jobFragment)
        list.add(commentFragment)
        // Arguments are set before the fragments are handed to the tab pager, so the comment tab
        // has them when it is created.
        commentFragment.arguments = bundleOf("orderId" to id, "commentId" to commentId, "type" to 3, "isReply" to isReply)
        tab_type.setViewPager(view_pager, ss, this, list)
        // A nonzero commentId extra opens the screen on the comment tab, at index 1.
        if (commentId != 0L)tab_type.currentTab = 1
    }

    override fun initClick() {

    }

    private fun getData() {
        // This activity is passed both as the request helper and as the screen the subscriber
        // fills.
        HttpManager.getRecruitDetail(id).defaultScheduler().subscribe(JobDetailRequestSubscriber(this, true, this, this))
    }

}
