/*
 * Shows one car listing, loaded by the "id" intent extra, with a media banner on top and two tabs
 * below: the shared CarInfoFragment and a CommentFragment. initView sets up the banner and tabs,
 * then starts the detail request. On success the result is kept in order, CarInfoFragment is asked
 * to refresh if attached, and bannerImgs is rebuilt with the optional video first, followed by the
 * images. order, carInfoFragment, bannerAdapter and bannerImgs are non-private, so code outside
 * the class can reach them. Video playback is paused when the banner leaves page 0 and when the
 * activity pauses.
 */
package com.valberex.user.ui.menu

import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.github.zackratos.ultimatebar.UltimateBar
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.SaleBean
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.menu.adapter.CarBannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.activity_car_detail.*

class CarDetailActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int = R.layout.activity_car_detail
    override fun initClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    // Defaults to 0 when the extra is missing. It is used both as the detail request id and as the
    // comment fragment's "orderId" argument.
    private val id: Long by lazy { intent.getLongExtra("id", 0L) }
    // A non-zero value opens the comment tab first and is passed on to CommentFragment.
    private val commentId: Long by lazy { intent.getLongExtra("commentId", 0L) }
    private val isReply: Boolean by lazy { intent.getBooleanExtra("isReply", false) }

    override fun initView() {
        titleBar.gone()
        UltimateBar.with(this).statusDark(false).create().immersionBar()

        banner.setIndicator(CircleIndicator(this))
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The counter is 1-based, so position 2 with 4 entries shows "3/4".
                tv_banner.text = "${position + 1}/${bannerImgs.size}"
                // getCarDetail puts the video, when there is one, at index 0, so moving to any
                // other page pauses it.
                if (position != 0) bannerAdapter?.videoView?.onVideoPause()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        initTab()
        getCarDetail()

    }

    internal val carInfoFragment = CarInfoFragment()
    private val commentFragment = CommentFragment()

    private fun initTab() {
        val list = ArrayList<Fragment>()
        val ss = arrayOf("车辆信息", "评论")
        list.add(carInfoFragment)
        list.add(commentFragment)
        // Arguments are set before setViewPager hands the fragments to the pager.
        commentFragment.arguments = bundleOf("orderId" to id, "commentId" to commentId, "type" to 2, "isReply" to isReply)
        tab_type.setViewPager(view_pager, ss, this, list)
        // Index 1 is the comment fragment, following the order in which the list was filled.
        if (commentId != 0L) tab_type.currentTab = 1
    }

    var order: SaleBean? = null

    private fun getCarDetail() {
        HttpManager.getSellingCarDetail(id).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<SaleBean>(this) {
                override fun onSuccess(msg: String?, data: SaleBean?) {
                    val bean = data
                    // order is assigned before refreshUi so the refresh can see the new data; a
                    // fragment that is not yet added is skipped here.
                    order = bean
                    if (carInfoFragment.isAdded) carInfoFragment.refreshUi()

                    if (bean != null) {
                        bannerImgs.clear()
                        // Adding the video first keeps it at index 0, which the page listener and
                        // the adapter flag depend on.
                        if (!bean.videoUrl.isNullOrEmpty()) bannerImgs.add(bean.videoUrl)
                        // imgUrl is comma-separated and empty pieces are dropped, so
                        // "a.jpg,,b.jpg," plus a video gives 3 entries and a counter of "1/3".
                        bannerImgs.addAll(bean.imgUrl.split(",").filter { it.isNotEmpty() })
                        // A new adapter is built on each success; the flag reports whether entry 0
                        // is a video.
                        bannerAdapter = CarBannerAdapter(bannerImgs, !bean.videoUrl.isNullOrEmpty())
                        banner.adapter = bannerAdapter
                        tv_banner.text = "1/${bannerImgs.size}"
                        // Only userType 3 gets the enterprise-vehicle label; every other value
                        // shows the personal-vehicle label.
                        tv_type.text = if (bean.userType == 3) "企业车辆" else "个人车辆"
                    }
                    // The dialog is dismissed whether or not data is null.
                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    // 600: login expired, clear stored credentials and go to login
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        // Stored credentials are removed before gotoLogin runs.
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                    }
                    dismissDialog()
                }
            })
    }

    internal var bannerAdapter: CarBannerAdapter? = null
    internal val bannerImgs = ArrayList<String>()

    override fun onPause() {
        super.onPause()
        // Stops banner video playback whenever the activity leaves the foreground.
        bannerAdapter?.videoView?.onVideoPause()
    }
}
