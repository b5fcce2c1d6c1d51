/*
 * Confirmation screen whose only action is a button that finishes it and returns to the screen
 * below it.
 */
package com.valberex.user.ui.mine

import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_bank_commit_success.*

class BankInfoCommitSuccessActivity : TransparentStatusBarActivity() {
    override fun initClick() {
        tv_action.setOnClickListener {
            finish()
        }
    }

    override fun initView() {

    }

    override fun setContentView(): Int = R.layout.activity_bank_commit_success
}
