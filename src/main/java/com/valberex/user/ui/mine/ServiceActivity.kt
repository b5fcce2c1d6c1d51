/*
 * Support screen with two entries: online help opens FeedbackActivity with type 2, and the contact
 * entry opens ServicePhoneActivity.
 */
package com.valberex.user.ui.mine

import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_service.*

import org.jetbrains.anko.startActivity

class ServiceActivity : TransparentStatusBarActivity() {
    override fun setContentView()= R.layout.activity_service

    override fun initClick() {
        // The type extra selects which feedback mode FeedbackActivity starts in.
        tv_online.setOnClickListener { startActivity<FeedbackActivity>("type" to 2) }
        tv_contact.setOnClickListener { startActivity<ServicePhoneActivity>()}
    }

    override fun initView() {
        setTitle("客服")
    }
}
