/*
 * Shows the user's trips as six TripOrderFragment pages in view_pager, with tab_type labelling
 * them from titles. initView builds the pages, opens the one chosen by the "type" extra and
 * registers with PayUtil, and onDestroy undoes that registration. A successful payment is passed
 * on to whichever page is showing. Any non-empty "pay_result" string that comes back through
 * onActivityResult is posted on the default EventBus.
 */
package com.valberex.user.ui.mine

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.utils.pay.PayListener
import com.valberex.user.utils.pay.PayUtil
import kotlinx.android.synthetic.main.activity_order.*
import org.greenrobot.eventbus.EventBus

class OrderActivity : TransparentStatusBarActivity(), PayListener {

    override fun setContentView(): Int {
        return R.layout.activity_order
    }

    private val fragments by lazy {
        ArrayList<Fragment>()
    }

    /**
     * Index order matches the fragments list, so titles[i] labels the page built with
     * newInstance(i + 1).
     */
    private val titles = arrayOf("快车", "出租车", "跨城出行", "同城小件物流", "跨城小件物流", "包车")

    override fun initClick() {
    }

    override fun initView() {
        setTitle("我的行程")

        fragments.apply {
            add(TripOrderFragment.newInstance(1))
            add(TripOrderFragment.newInstance(2))
            add(TripOrderFragment.newInstance(3))
            add(TripOrderFragment.newInstance(4))
            add(TripOrderFragment.newInstance(5))
            add(TripOrderFragment.newInstance(6))
        }
        tab_type.setViewPager(view_pager, titles, this as FragmentActivity, fragments)

        // All six pages are retained instead of being recreated when the user moves far from them.
        view_pager.offscreenPageLimit = fragments.size
        // The "type" extra is 1-based like the newInstance arguments, so type 3 selects index 2;
        // with no extra the default 1 opens the first tab.
        view_pager.currentItem = intent.getIntExtra("type", 1) - 1

        PayUtil.addPayListener(this)
        PayUtil.initWeChatPay(this, "YOUR_WECHAT_APP_ID")

    }

    /**
     * Only the page in view is told of the payment; the cast holds because every entry in
     * fragments is a TripOrderFragment.
     */
    override fun onPaySuccess() {
            (fragments[view_pager.currentItem] as TripOrderFragment).onPaySuccess()
    }

    override fun onPayCancel() {

    }

    override fun onDestroy() {
        super.onDestroy()
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.run {
            val result = extras?.getString("pay_result")
            if (!result.isNullOrEmpty()){
                EventBus.getDefault().post(result)
            }
        }
    }

}
