/*
 * Shows a static merchant-entry screen: it sets the title and registers no click handlers.
 */
package com.valberex.user.ui.mine

import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity

class BusinessUnCheckActivity : TransparentStatusBarActivity() {
    override fun initView() {
        setTitle("商家入驻")
    }

    override fun initClick() {
    }

    override fun setContentView(): Int = R.layout.activity_business_uncheck
}
