/*
 * Checks the service screens. FeedbackActivity is used both for feedback and, when opened from the
 * service screen's online button, for leaving a message. Feedback is submitted from the title bar,
 * goes to the feedback path and closes the screen. A message is sent from tv_action, goes to the
 * leave-message path and clears the field. The hotline screen requests numbers for OkApplication's
 * chosen city code and dials the tapped one.
 */
package com.valberex.user.ui.mine

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.ui.mine.MineKit.click
import com.valberex.user.ui.mine.MineKit.row
import com.valberex.user.ui.mine.MineKit.sent
import com.valberex.user.ui.mine.MineKit.started
import com.valberex.user.ui.mine.MineKit.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    @Before
    fun setUp() = MineKit.login()

    /** Empty feedback is refused unsent; typed feedback is sent and the screen closes. */
    @Test
    fun giveFeedback() {
        val activity = MineKit.launch<FeedbackActivity>()
        // With the content empty, the title-bar submit shows a toast and sends nothing.
        activity.titleBar.getRightButton(0)!!.performClick()
        assertEquals("请输入内容", MineKit.toast())
        activity.type(R.id.et_content, "司机很好")
        activity.titleBar.getRightButton(0)!!.performClick()
        assertEquals("司机很好", sent("api/feedback/feedback")["content"])
        assertTrue(Backend.await { activity.isFinishing })
        assertEquals("提交成功", MineKit.toast())
        // Plain feedback never reaches the message path.
        assertTrue(Backend.requests("api/problem/leaveMessage").isEmpty())
    }

    /** A message to service is sent and the field cleared; the record lists questions with their answers. */
    @Test
    fun leaveMessageToService() {
        val service = MineKit.launch<ServiceActivity>()
        service.click(R.id.tv_online)
        // Started from the service screen's online button, the same activity works as the message
        // form.
        val message = MineKit.launch<FeedbackActivity>(service.started())
        message.type(R.id.et_content, "发票怎么开")
        message.click(R.id.tv_action)
        assertEquals("发票怎么开", sent("api/problem/leaveMessage")["content"])
        // The message form stays open and clears the field instead of finishing.
        assertTrue(Backend.await { message.findViewById<EditText>(R.id.et_content).text.isEmpty() })
        assertEquals("留言成功", MineKit.toast())

        Backend.answer("api/problem/queryProblems", """[{"id":1,"content":"发票怎么开","answer":"在钱包里开","insertTime":"2024-01-01"}]""")
        // In message mode the title-bar button opens the record list instead of submitting.
        message.titleBar.getRightButton(0)!!.performClick()
        val record = MineKit.launch<ServiceRecordActivity>(message.started())
        val row = record.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).mRecyclerView.row(0)
        // The question and the answer are shown with their labels as prefixes.
        assertEquals("我：发票怎么开", row.findViewById<TextView>(R.id.tv_question).text.toString())
        assertEquals("客服：在钱包里开", row.findViewById<TextView>(R.id.tv_answer).text.toString())
    }

    /** The hotlines of the chosen city are shown, and a tap calls one. */
    @Test
    fun callHotline() {
        // The city code is set globally before launch, since the request reads it as the screen
        // opens.
        OkApplication.chooseCityCode = "150800"
        Backend.answer("base/phone/queryCustomerPhone", """{"platform":"4000000001","company":"4000000002"}""")
        val activity = MineKit.launch<ServicePhoneActivity>()
        assertEquals("150800", sent("base/phone/queryCustomerPhone")["code"])
        val company = activity.findViewById<TextView>(R.id.tv_company)
        assertTrue(Backend.await { company.text.toString() == "4000000002" })
        company.performClick()
        val call = activity.started()
        assertEquals(Intent.ACTION_DIAL, call.action)
        // The company number from the reply becomes the tel: data of the dial intent.
        assertEquals("tel:4000000002", call.data.toString())
    }
}
