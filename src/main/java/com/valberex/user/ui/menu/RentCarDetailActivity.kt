/*
 * Shows a rental car's detail screen. It reads the car id, comment id and reply flag from the
 * launching intent, builds a car-info tab and a comment tab over a view pager, and requests the
 * rental detail from HttpManager. On success the result is stored in order, the info tab is
 * refreshed if it is already attached, and the banner is filled with an optional leading video
 * followed by the images. The banner adapter is kept so its video can be paused when the user
 * swipes off the first page or the activity pauses.
 */
package com.valberex.user.ui.menu

import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.flyco.tablayout.SlidingTabLayout
import com.github.zackratos.ultimatebar.UltimateBar
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.RentBean
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.menu.adapter.CarBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

class RentCarDetailActivity : TransparentStatusBarActivity() {
    var order: RentBean? = null
    /**
     * Defaults to 0 when the intent has no "id"; that 0 is still sent to getCarRentalDetail and
     * passed to the comment tab as orderId.
     */
    private val id: Long by lazy { intent.getLongExtra("id", 0) }
    /**
     * A non-zero value makes initTab open the comment tab first.
     */
    private val commentId: Long by lazy { intent.getLongExtra("commentId", 0) }
    private val isReply: Boolean by lazy { intent.getBooleanExtra("isReply", false) }
    val carInfoFragment = RentInfoFragment()
    private val commentFragment = CommentFragment()
    var bannerAdapter: CarBannerAdapter? = null


    override fun initClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * Shared with the page listener for the "n/total" counter; index 0 holds the video when there
     * is one.
     */
    val bannerImgs = arrayListOf<String>()

    override fun initView() {
        titleBar.gone()
        UltimateBar.with(this).statusDark(false).create().immersionBar()
        findViewById<Banner>(R.id.banner).setIndicator(CircleIndicator(this))
        findViewById<Banner>(R.id.banner).addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Position 2 of 5 items shows "3/5". The video can only sit at index 0, so leaving any
            // other page pauses it.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.tv_banner).text = "${position + 1}/${bannerImgs.size}"
                if (position != 0)
                    bannerAdapter?.videoView?.onVideoPause()

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        initTab()
        getCarDetail()

    }

    private fun initTab() {
        val list = arrayListOf<Fragment>()
        val ss = arrayOf("车辆信息", "评论")
        list.add(carInfoFragment)
        list.add(commentFragment)
        // Arguments are set before setViewPager hands the fragment to the pager, so the comment
        // tab can read them when it is created.
        commentFragment.arguments = bundleOf("orderId" to id, "commentId" to commentId, "type" to 1, "isReply" to isReply)
        findViewById<SlidingTabLayout>(R.id.tab_type)
            .setViewPager(findViewById(R.id.view_pager), ss, this, list)
        if (commentId != 0L)
            findViewById<SlidingTabLayout>(R.id.tab_type).currentTab = 1
    }

    private fun getCarDetail() {
        HttpManager.getCarRentalDetail(id)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<RentBean>(this) {
                override fun onSuccess(msg: String?, data: RentBean?) {
                    order = data
                    // refreshUi is called only when the fragment is added, to avoid touching a
                    // fragment that has no view yet.
                    if (carInfoFragment.isAdded) carInfoFragment.refreshUi()
                    order?.let { order ->
                        bannerImgs.clear()
                        order.videoUrl.takeUnless { it.isNullOrEmpty() }?.let { bannerImgs.add(it) }
                        // For imgUrl "a.jpg,,b.jpg" with a video, the list becomes [video, a.jpg,
                        // b.jpg] and the counter starts at "1/3". The second adapter argument
                        // tells it whether index 0 is a video.
                        bannerImgs.addAll(order.imgUrl.split(",").filter { it.isNotEmpty() })
                        val adapter = CarBannerAdapter(bannerImgs, !order.videoUrl.isNullOrEmpty())
                        bannerAdapter = adapter
                        findViewById<Banner>(R.id.banner).setAdapter(adapter)
                        findViewById<TextView>(R.id.tv_banner).text = "1/${bannerImgs.size}"
                        // A userType of 3 selects the company-vehicle label; any other value
                        // selects the personal label.
                        findViewById<TextView>(R.id.tv_type).text =
                            if (order.userType == 3) "企业车辆" else "个人车辆"
                    }
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    when (code) {
                        // Code 600 shows an expired-login message, removes token, userId and
                        // noPhone from preferences, and then opens the login screen.
                        600 -> {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance()
                                    .remove("token")
                                    .remove("userId")
                                    .remove("noPhone")
                                    .apply()
                            gotoLogin()
                        }
                        else -> {
                            super.onError(code, msg)
                        }
                    }
                    // The dialog is dismissed on both the success path and the error path.
                    dismissDialog()
                }
            })
    }


    override fun setContentView() = R.layout.activity_car_detail

    override fun onPause() {
        super.onPause()
        // Stops any banner video from playing while the screen is not in the foreground.
        bannerAdapter?.videoView?.onVideoPause()
    }
}
