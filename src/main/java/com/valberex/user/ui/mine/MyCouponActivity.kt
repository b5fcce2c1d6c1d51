/*
 * Hosts two coupon tabs, CouponFragment and MyBusinessCouponFragment, in a ViewPager driven by a
 * SlidingTabLayout, and opens on the second tab when the isBusiness extra is true.
 */
package com.valberex.user.ui.mine

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity

/**
 *@class: MyCouponActivity
 */
class MyCouponActivity : TransparentStatusBarActivity() {
    private val isBusiness by lazy {
        intent.getBooleanExtra("isBusiness", false)
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_coupon
    }

    override fun initClick() {
    }

    private val fragments = arrayListOf<Fragment>()
    override fun initView() {
        setTitle("我的优惠券")
        fragments += CouponFragment()
        fragments += MyBusinessCouponFragment()
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(
            findViewById(R.id.view_pager),
            arrayOf("出行券", "商家券"),
            this,
            fragments
        )
        // When the extra is missing, isBusiness is false and the pager stays on tab index 0.
        if (isBusiness)
            findViewById<ViewPager>(R.id.view_pager).currentItem = 1
    }

}
