package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity

/**
 * Shows an extra-info form whose remark, address and bank fields are prefilled from the launching
 * intent. On the action button, it returns the edited text under the same keys as an OK result and
 * closes.
 */
class TicketMoreActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_more_info
    }

    override fun initClick() {
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            val intent = Intent()
            // The result keys match the extras read below, so a caller can pass the returned
            // values back in to reopen the form with them filled.
            intent.putExtra("remark", findViewById<EditText>(R.id.et_mark).text.toString())
                    .putExtra("address",findViewById<EditText>(R.id.et_address).text.toString())
                    .putExtra("bank",findViewById<EditText>(R.id.et_bank).text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private val remark by lazy {
        intent.getStringExtra("remark")
    }

    private val address by lazy {
        intent.getStringExtra("address")
    }

    private val bank by lazy {
        intent.getStringExtra("bank")
    }

    override fun initView() {
        setTitle("更多信息")
        // The fields are filled after the layout is set, using the lazily read extras; a missing
        // extra gives null here.
        findViewById<EditText>(R.id.et_mark).setText(remark)
        findViewById<EditText>(R.id.et_address).setText(address)
        findViewById<EditText>(R.id.et_bank).setText(bank)
    }

}
