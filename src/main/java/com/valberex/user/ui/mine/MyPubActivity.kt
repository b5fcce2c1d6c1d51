/*
 * Shows two tabs of published vehicles, MyRentFragment and MySaleFragment, in a ViewPager linked
 * to a SlidingTabLayout, with fixed tab titles.
 */
package com.valberex.user.ui.mine

import androidx.fragment.app.Fragment
import com.flyco.tablayout.SlidingTabLayout
import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.menu.MyRentFragment
import com.valberex.user.ui.menu.MySaleFragment

/**
 *@class: MyPubActivity
 */
class MyPubActivity : TransparentStatusBarActivity() {

    /**
     * Uses the coupon screen's layout, which supplies the tab_layout and view_pager ids that
     * initView looks up.
     */
    override fun setContentView(): Int {
        return R.layout.activity_my_coupon
    }

    override fun initClick() {
    }

    private val fragments = arrayListOf<Fragment>()

    override fun initView() {
        setTitle("我发布的")
        fragments += MyRentFragment()
        fragments += MySaleFragment()
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(
            findViewById(R.id.view_pager),
            arrayOf("出租车辆", "售卖车辆"),
            this,
            fragments
        )
    }

}
