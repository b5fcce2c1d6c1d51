/*
 * Shows five tabbed pages, each a MyCardFragment created with an index from 1 to 5. The tab strip
 * pairs each title with the fragment at the same position.
 */
package com.valberex.user.ui.mine

import androidx.fragment.app.Fragment

import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_order.*

class MyCardActivity :TransparentStatusBarActivity(){
    private val titles = arrayOf("快车", "出租车", "跨城出行", "同城小件物流", "跨城小件物流")
    private val fragments = java.util.ArrayList<Fragment>()
    override fun setContentView() = R.layout.activity_order

    override fun initView() {
        setTitle("我的出行卡")
        // The order of these adds must match the order in titles, because the tabs pair them by
        // index.
        fragments.add(MyCardFragment.newInstance(1))
        fragments.add(MyCardFragment.newInstance(2))
        fragments.add(MyCardFragment.newInstance(3))
        fragments.add(MyCardFragment.newInstance(4))
        fragments.add(MyCardFragment.newInstance(5))
        tab_type.setViewPager(view_pager, titles, this, fragments)
        // Keeping every page off-screen (5 here) stops the pager from destroying and recreating
        // fragments when the user switches tabs.
        view_pager.offscreenPageLimit = fragments.size
    }

    override fun initClick() {

    }
}
