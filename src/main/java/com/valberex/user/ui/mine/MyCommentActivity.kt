/*
 * Shows the user's comments in two swipeable tabs, with MyCommentFragment created with false for
 * the first tab and with true for the second.
 */
package com.valberex.user.ui.mine

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity

class MyCommentActivity : TransparentStatusBarActivity() {
    private val fragments = arrayListOf<Fragment>()

    override fun setContentView() = R.layout.activity_my_coupon

    override fun initView() {
        setTitle("我的评价")
        // Each fragment is matched by position with the tab title array below, so keep the two in
        // the same order.
        fragments.add(MyCommentFragment.newInstance(false))
        fragments.add(MyCommentFragment.newInstance(true))
        findViewById<SlidingTabLayout>(R.id.tab_layout)
            .setViewPager(
                findViewById<ViewPager>(R.id.view_pager),
                arrayOf("我评论的", "回复我的"),
                this,
                fragments
            )
    }

    override fun initClick() {

    }
}
