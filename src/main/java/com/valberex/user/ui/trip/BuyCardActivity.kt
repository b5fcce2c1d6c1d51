/*
 * Hosts five BuyCardFragment pages in a view pager with a tab strip and opens on the page chosen
 * by the "type" intent extra. A payment result returned to this activity is posted to EventBus for
 * other components to receive.
 */
package com.valberex.user.ui.trip

import android.content.Intent
import androidx.fragment.app.Fragment
import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_order.*
import org.greenrobot.eventbus.EventBus

class BuyCardActivity : TransparentStatusBarActivity() {

    /**
     * Each title pairs by index with fragments[i], which is built with type i + 1.
     */
    private val titles = arrayOf("快车", "出租车", "跨城出行","同城小件物流","跨城小件物流")
    private val fragments = ArrayList<Fragment>()
    override fun initView() {
        setTitle("购买打车卡")
        fragments.add(BuyCardFragment.newInstance(1))
        fragments.add(BuyCardFragment.newInstance(2))
        fragments.add(BuyCardFragment.newInstance(3))
        fragments.add(BuyCardFragment.newInstance(4))
        fragments.add(BuyCardFragment.newInstance(5))
        tab_type.setViewPager(view_pager, titles, this, fragments)
        // Setting the limit to the page count keeps all five fragments alive, so switching tabs
        // does not rebuild them.
        view_pager.offscreenPageLimit = fragments.size
        // The extra is 1-based. The default 1 opens page 0, and type 3 opens index 2.
        view_pager.currentItem=intent.getIntExtra("type", 1)-1
    }

    override fun initClick() {
    }

    override fun setContentView(): Int {
        return R.layout.activity_order
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        intent?.let{
            // Only a non-empty "pay_result" string is posted. A null intent or an empty result
            // posts nothing.
            val result=it.extras?.getString("pay_result")
            if(!result.isNullOrEmpty()){
                EventBus.getDefault().post(result)
            }
        }
    }
}
