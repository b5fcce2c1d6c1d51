/*
 * Drives the close-account screens through MineKit, which launches activities, waits for requests
 * and reads toasts. The first test enables linking only once the agreement checkbox is ticked and
 * the hasCard extra is true. The second test adds a row beside an existing account, saves it, and
 * unbinds a linked account. Each step waits on the request or view state it triggers before
 * asserting, because the screens answer on the main looper after network replies.
 */
package com.valberex.user.ui.mine

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.network.entity.CloseAccount
import com.valberex.user.ui.mine.MineKit.click
import com.valberex.user.ui.mine.MineKit.confirm
import com.valberex.user.ui.mine.MineKit.row
import com.valberex.user.ui.mine.MineKit.sent
import com.valberex.user.ui.mine.MineKit.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloseAccountTest {
    @Before
    fun setUp() = MineKit.login()

    /** Linking needs the agreement and a taxi card before the list opens. */
    @Test
    fun startLinking() {
        val withoutCard = MineKit.launch<AddCloseAccountActivity>("hasCard" to false)
        withoutCard.click(R.id.tv_action)
        // The agreement check comes before the card check, so with neither met only the agreement
        // toast shows.
        assertEquals("请阅读并同意《亲密账户协议》", MineKit.toast())
        withoutCard.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        withoutCard.click(R.id.tv_action)
        // The same hasCard=false screen, now with the box ticked, gets past the agreement and
        // stops at the missing-card toast.
        assertEquals("您暂未购买打车卡", MineKit.toast())

        val withCard = MineKit.launch<AddCloseAccountActivity>("hasCard" to true)
        withCard.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        withCard.click(R.id.tv_action)
        // started() waits for and consumes the next started intent, so only the list screen
        // launched by this tap is checked.
        assertEquals(CloseListActivity::class.java.name, withCard.started().component!!.className)
    }

    /** Beside a linked account, a new row takes the typed name and phone and is saved; the linked one is unbound. */
    @Test
    fun addAndUnbindAccounts() {
        // The list is seeded from the data extra, so row 0 holds the existing account without any
        // request.
        val list = MineKit.launch<CloseListActivity>("data" to arrayListOf(CloseAccount(5, "老张", "13900000005")))
        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        assertEquals("老张", rows.row(0).findViewById<EditText>(R.id.et_name).text.toString())
        list.click(R.id.tv_add)
        // tv_add appends the draft after the existing row, which puts it at position 1.
        val draft = rows.row(1)
        // Focus is requested before setText so each field's typed value reaches the draft row's
        // data.
        draft.findViewById<EditText>(R.id.et_name).apply { requestFocus(); setText("小李") }
        draft.findViewById<EditText>(R.id.et_phon).apply { requestFocus(); setText("13900000006") }
        list.click(R.id.tv_save)
        val content = sent("api/userUser/addUserUser")["content"]!!
        // The JSON body is passed as the failure message, so a mismatch prints what was actually
        // sent.
        assertTrue(content, content.contains("\"name\":\"小李\"") && content.contains("\"phone\":\"13900000006\""))
        // Waits for the list reload that follows a successful save.
        sent("api/userUser/getUserUserList")

        Backend.answer("api/userUser/getUserUserList", null)
        val linked = MineKit.launch<CloseListActivity>("data" to arrayListOf(CloseAccount(5, "老张", "13900000005")))
        val first = linked.findViewById<RecyclerView>(R.id.rv_list)
        first.row(0).findViewById<View>(R.id.tv_del).performClick()
        linked.confirm("tip")
        assertEquals("5", sent("api/userUser/unbundleUserUser")["id"])
        // With the list answered as null, the unbound account is expected to leave one row whose
        // name field is empty.
        assertTrue(Backend.await { first.adapter!!.itemCount == 1 && first.row(0).findViewById<EditText>(R.id.et_name).text.isEmpty() })
    }
}
