/*
 * Plain confirmation screen that shows activity_sub_success with the title from the "title" intent
 * extra and registers no click handlers.
 */
package com.valberex.user.ui.menu

import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity

class SubmitSuccessActivity : TransparentStatusBarActivity() {
    override fun initView() {
        setTitle(intent.getStringExtra("title"))
    }

    override fun setContentView() = R.layout.activity_sub_success
    override fun initClick() {

    }

}
