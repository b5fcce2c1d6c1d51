/*
 * Main screen of the app. It builds the service pages from the "func" list in the launching
 * intent, or falls back to one trip page and a forced city choice. It also runs the account side
 * drawer and a pop-up grid menu, and reloads account data from the server on each resume. initView
 * fills titles and fragments first, then sets up the page adapter and calls initTab. initTab ties
 * a tab strip to a placeholder pager and turns each tab pick into a jump in the real pager, looked
 * up by the func id at that tab. A city picked through request 501 starts a fresh MainActivity
 * with new extras and closes this one, so the page setup is only ever built once per instance.
 */
package com.valberex.user.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager

import cn.sinata.rxnetty.NettyClient
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.visible

import com.flyco.tablayout.listener.OnTabSelectListener
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.dialog.AlertDialog
import com.valberex.user.dialog.TipDialog
import com.valberex.user.dialog.UserRuleDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.BusinessInfo
import com.valberex.user.network.entity.Function
import com.valberex.user.network.entity.NewFunBean
import com.valberex.user.network.entity.UserInfo
import com.valberex.user.ui.charter.CharterFragment
import com.valberex.user.ui.crosscity.CrossCityFragment
import com.valberex.user.ui.login.LoginActivity
import com.valberex.user.ui.logistics.LogisticsFragment
import com.valberex.user.ui.menu.BuyCarActivity
import com.valberex.user.ui.menu.RentCarActivity
import com.valberex.user.ui.menu.RentMyCarActivity
import com.valberex.user.ui.menu.SaleMyCarActivity
import com.valberex.user.ui.menu.WantedActivity
import com.valberex.user.ui.menu.adapter.MenuAdapter
import com.valberex.user.ui.mine.BusinessCouponActivity
import com.valberex.user.ui.mine.BusinessInfoActivity
import com.valberex.user.ui.mine.BusinessUnCheckActivity
import com.valberex.user.ui.mine.FeedbackActivity
import com.valberex.user.ui.mine.MsgActivity
import com.valberex.user.ui.mine.MyCardActivity
import com.valberex.user.ui.mine.MyCommentActivity
import com.valberex.user.ui.mine.MyCouponActivity
import com.valberex.user.ui.mine.MyPubActivity
import com.valberex.user.ui.mine.OrderActivity
import com.valberex.user.ui.mine.RealNameActivity
import com.valberex.user.ui.mine.SafetyActivity
import com.valberex.user.ui.mine.ScoreActivity
import com.valberex.user.ui.mine.ServiceActivity
import com.valberex.user.ui.mine.SettingActivity
import com.valberex.user.ui.mine.ShareAppActivity
import com.valberex.user.ui.mine.TicketOrderActivity
import com.valberex.user.ui.mine.UserInfoActivity
import com.valberex.user.ui.mine.WalletActivity
import com.valberex.user.ui.trip.CallOrderFragment
import com.valberex.user.ui.trip.MapTripFragment
import com.valberex.user.utils.PlaceHolderFragment
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class MainActivity : TransparentStatusBarActivity() {

    var startName = ""
    var isTripping = false  //是否行程中
    /**
     * Read from the intent on first use. When it is false, initView takes the fixed-title fallback
     * and asks the user to pick a city.
     */
    val isOpen by lazy {intent.getBooleanExtra("isOpen", false)}
    /**
     * The order of this list is the tab order: tab position N is handled by the id of func[N] in
     * onTabSelect.
     */
    private val func by lazy { intent.getParcelableArrayListExtra<Function>("func") }
    var userInfo: UserInfo? = null
    var businessInfo: BusinessInfo? = null
    /**
     * Defaults to 0.0 when the intent carries no coordinate. lon below works the same way.
     */
    val lat by lazy {intent.getDoubleExtra("lat", 0.0)}
    val lon by lazy {intent.getDoubleExtra("lon", 0.0)}
    var startLat = 0.0
    var startLon = 0.0
    var isShowCard = false
    private val titles = arrayListOf<String>()
    var phoneEmergency = ""
    /**
     * The same list object is handed to the adapter below. Filling it in place, then telling the
     * adapter, is how the grid gets its items.
     */
    internal val menus = arrayListOf<NewFunBean>()
    /**
     * Must stay below menus: property initializers run top to bottom, so moving this above menus
     * would pass the adapter a list that has not been set yet.
     */
    internal val adapter = MenuAdapter(this.menus)
    /**
     * Each page is made on first access and the same instance is reused, so fragments.contains and
     * fragments.indexOf can find it later.
     */
    internal val taxiFragment: MapTripFragment by lazy(MainActivityTaxiFragmentClosure2)
    private val crossCityFragment: CrossCityFragment by lazy(MainActivityCrossCityFragmentClosure2)
    private val logisticsFragment: LogisticsFragment by lazy(MainActivityLogisticsFragmentClosure2)
    private val charterFragment: CharterFragment by lazy(MainActivityCharterFragmentClosure2)
    private val callFragment: CallOrderFragment by lazy(MainActivityCallFragmentClosure2)
    /**
     * The pages of mViewPager, in the order the func ids first ask for them. This can differ from
     * the tab order and the tab count.
     */
    internal val fragments = arrayListOf<Fragment>()


    override fun initClick() {
        // iv_mine does two jobs. While selected, as set by updateTitleVisibility(_, true), it is a
        // back button for the current page; otherwise it opens the drawer, but only for a
        // logged-in user.
        iv_mine.setOnClickListener {
            if (iv_mine.isSelected) {
                // Any page that is not the map trip page sends the back action to
                // logisticsFragment.
                if (fragments[mViewPager.currentItem] is MapTripFragment) {
                    taxiFragment.back()
                }else logisticsFragment.back(false)
            } else if (checkLogin()) {
                if (!drawer_main.isDrawerOpen(Gravity.START))
                    drawer_main?.openDrawer(Gravity.START)
            }
        }
        // Like the wallet and safety entries, this does nothing while userInfo is still null.
        tv_score.setOnClickListener { userInfo?.let { startActivity<ScoreActivity>("score" to it.integral) } }
        tv_order.setOnClickListener { startActivity<OrderActivity>() }
        // Request code 500 is handled in onActivityResult, which resets the drawer and may open
        // login.
        tv_setting.setOnClickListener { startActivityForResult<SettingActivity>(500,"phone" to (userInfo?.phone?:"")) }
        tv_city.setOnClickListener { startActivityForResult<ChooseCityActivity>(501) }
        iv_header_home.setOnClickListener { userInfo?.run {
            startActivity<UserInfoActivity>("nickName" to nickName,
                "avatar" to avatar,"birthday" to birthday, "sex" to sex)
        } }
        tv_coupon.setOnClickListener { startActivity<MyCouponActivity>() }
        tv_safe.setOnClickListener {userInfo?.run {
            startActivity<SafetyActivity>("state" to verified, "emergency" to emergencyContact,
                "phone" to emergencyContactNumber, "myPhone" to phone)
        } }
        tv_wallet.setOnClickListener { userInfo?.let {
            startActivity<WalletActivity>("balance" to it.balance, "phone" to (userInfo?.phone ?: ""))
        } }
        tv_invoice.setOnClickListener { startActivity<TicketOrderActivity>() }
        tv_share.setOnClickListener { startActivity<ShareAppActivity>() }
        iv_msg.setOnClickListener { if (checkLogin()) startActivity<MsgActivity>() }
        tv_feed_back.setOnClickListener { startActivity<FeedbackActivity>() }
        tv_service.setOnClickListener { startActivity<ServiceActivity>() }
        iv_scan.setOnClickListener(MainActivityInitClickClosure15(this))
        tv_card.setOnClickListener { startActivity<MyCardActivity>() }
        tv_close_account.setOnClickListener(MainActivityInitClickClosure17(this))
        tv_join.setOnClickListener {
            // The branches are checked in order, so a frozen account (state "2") only gets the
            // toast, whatever its audit status is. If businessInfo is null, no branch matches and
            // BusinessInfoActivity opens with null data.
            when {
                businessInfo?.state == "2" -> myToast("您的商家账号已冻结，请联系平台${OkApplication.phoneService}")
                businessInfo?.auditStatus == "2" -> startActivity<BusinessCouponActivity>("data" to businessInfo)
                businessInfo?.auditStatus == "1" -> startActivity<BusinessUnCheckActivity>()
                else -> startActivity<BusinessInfoActivity>("data" to businessInfo)
            }
        }
        iv_more.setOnClickListener {
            // The shadow is shown together with the menu, so a tap outside the menu lands on
            // bg_shadow and closes both.
            bg_shadow.visible()
            cl_menu.visible()
            val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in)
            cl_menu.startAnimation(animation)
        }
        bg_shadow.setOnClickListener { closeMenu() }
        tv_my_publish.setOnClickListener { startActivity<MyPubActivity>() }
        tv_comment.setOnClickListener { startActivity<MyCommentActivity>() }
        tv_user_in.setOnClickListener(MainActivityInitClickClosure23(this))
        // The menu closes before any screen opens. Types 4 and 5 first need real-name
        // verification, and any type outside 1 to 5 is ignored.
        adapter.setOnItemClickListener { view, i ->
            closeMenu()
            when(menus[i].type) {
                1 -> startActivity<WantedActivity>()
                2 -> startActivity<RentCarActivity>()
                3 -> startActivity<BuyCarActivity>()
                4 -> if (checkRealName()) startActivity<RentMyCarActivity>("phone" to userInfo?.phone)
                5 -> if (checkRealName()) startActivity<SaleMyCarActivity>("phone" to userInfo?.phone)
            }
        }
    }

    /**
     * Fetches the menu modules. It runs once from initView, and again from refreshInfo only while
     * menus is still empty.
     */
    private fun getNewFun() {
        HttpManager.getShowModular()
            .defaultScheduler()
            .subscribe(MainActivityGetNewFunInlinedRequestClosure(this, false, this, this))
    }

    private fun closeMenu() {
        bg_shadow.gone()
        cl_menu.gone()
    }

    /**
     * Returns true only when verified equals 2. Otherwise it shows a prompt and returns false so
     * the caller does not go on. Example: verified 1 opens the prompt, and its OK button starts
     * RealNameActivity with state 1; a null userInfo passes state 0.
     */
    private fun checkRealName(): Boolean {
       return if (userInfo == null || userInfo?.verified != 2) {
            TipDialog().apply {
                arguments = bundleOf("msg" to "您未实名认证！", "ok" to "去认证", "cancel" to "取消")
                setCallback(object : TipDialog.OnClickCallback{
                    override fun onOk() {
                        startActivity<RealNameActivity>("state" to (userInfo?.verified?:0))
                    }

                    override fun onCancel() {

                    }

                })
                show(supportFragmentManager, "real")
            }
            false
        }else true
    }

    override fun setContentView() = R.layout.activity_main

    override fun initView() {
        titleBar.gone()
        tv_city.text = OkApplication.chooseCityName
        // Example: func ids [1, 2, 4, 5] give four titles. Id 1 adds taxiFragment, and id 2 is
        // skipped because taxiFragment is already there. Id 4 adds logisticsFragment, and id 5 is
        // skipped for the same reason. So the pages come out as taxi and logistics, plus the
        // CallOrderFragment appended after the loop.
        if (isOpen && func.isNotEmpty()) {
            getPhone()
            getAgreement()
            titles.addAll(func.map { it.name })
            func.forEach {
                // Ids 1-2 share one page and ids 4-5 share another, and the contains checks keep
                // each from being added twice. Ids 3, 6 and 7 are added each time they appear.
                if (it.id in 1..2 && !fragments.contains(taxiFragment)) fragments.add(taxiFragment)
                else if (it.id == 3) fragments.add(crossCityFragment)
                else if (it.id in 4..5 && !fragments.contains(logisticsFragment)) fragments.add(logisticsFragment)
                else if (it.id == 6) fragments.add(charterFragment)
                else if (it.id == 7) fragments.add(callFragment)
            }
            // This is a new instance, not callFragment, so indexOf(callFragment) in onTabSelect
            // never points at it.
            fragments.add(CallOrderFragment())
        }else {
            // Six titles but a single page. Since func is empty on this path, initTab returns
            // before it sets any tab listener.
            titles.addAll(arrayOf("快车", "出租车", "跨城出行", "同城小件物流", "跨城小件物流", "包车"))
            fragments.add(taxiFragment)
            showAlert()
        }
        // With the drawer locked, it can only be opened by code, through iv_mine after the login
        // check.
        drawer_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)    //设置侧边栏不可拉出
        mViewPager.run {
            // getItemPosition returning POSITION_NONE makes every page be asked for again on a
            // data change. The empty destroyItem means pages that leave view are not removed.
            adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT){
                override fun getItem(position: Int) = fragments[position]
                override fun getCount() = fragments.size
                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                }

                override fun getItemPosition(`object`: Any): Int {
                    return POSITION_NONE
                }
            }
        }

        // The pop-up menu is laid out three items per row.
        rv_menu.layoutManager = GridLayoutManager(this, 3)
        rv_menu.adapter = adapter
        initTab()
        NettyClient.getInstance().startService()
        initLocation()
        getNewFun()
    }

    private fun initLocation() {
        // Asks for fine location access. The subscription is passed to onBindHelper.
        val disposable = RxPermissions(this)
            .request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(MainActivityInitLocationDisposableClosure)
        onBindHelper(disposable)
    }

    /**
     * When the alert is dismissed, the city picker opens. If that picker is cancelled and there
     * are no modules, onActivityResult shows this alert again, so the user keeps being asked until
     * a city is chosen.
     */
    private fun showAlert() {
        AlertDialog().apply {
            setDismissCallback(object : AlertDialog.OnDismiss {
                override fun onDismiss() {
                    startActivityForResult<ChooseCityActivity>(501)
                }

            })
            show(supportFragmentManager, "city")
        }
    }

    private fun initTab() {
        // The tab strip is bound to fake_viewpager, with one empty placeholder per title. This
        // gives it exactly as many tabs as titles, while mViewPager is moved by hand below.
        val fakeFragments = arrayListOf<Fragment>()
        for (i in 0 until titles.size) {
            fakeFragments.add(PlaceHolderFragment())
        }
        tabView.setViewPager(fake_viewpager, titles.toTypedArray(), this, fakeFragments)
        tabView.currentTab = 0
        // Without func there is nothing to map tabs to, so the fallback page keeps its default
        // type, and offscreenPageLimit is left unset.
        if (func.isEmpty()) return
        // The first page is set up using the first func id, which matches the first tab selected
        // above.
        if (fragments[0] is MapTripFragment)
            taxiFragment.setType(func[0].id)
        else {
            line_top.visible()
            if (fragments[0] is LogisticsFragment)
                logisticsFragment.setType(func[0].id)
        }
        tabView.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                // Runs before the switch, so the tip's visibility always follows the id that was
                // just picked.
                updateTip(func[position].id)
                when(func[position].id) {
                    1 -> {
                        Log.e("OKLog", "当前模块为：快车")
                        line_top.gone()
                        // indexOf finds the page here because initView adds the matching page for
                        // every id in func.
                        mViewPager.currentItem = fragments.indexOf(taxiFragment)
                        taxiFragment.changeType(1)
                    }
                    2 -> {
                        line_top.gone()
                        Log.e("OKLog", "当前模块为：出租车")
                        mViewPager.currentItem = fragments.indexOf(taxiFragment)
                        taxiFragment.changeType(2)
                    }
                    3 -> {
                        line_top.visible()
                        Log.e("OKLog", "当前模块为：跨城出行")
                        mViewPager.currentItem = fragments.indexOf(crossCityFragment)
                        updateTitleVisibility(false, false)
                    }
                    4 -> {
                        Log.e("OKLog", "当前模块为：同城物流")
                        mViewPager.currentItem = fragments.indexOf(logisticsFragment)
                        // Moving away from the map trip page calls checkBack on it. Its Boolean
                        // result is not used here.
                        taxiFragment.checkBack()
                        logisticsFragment.changeType(4)
                    }
                    5 -> {
                        Log.e("OKLog", "当前模块为：跨城物流")
                        mViewPager.currentItem = fragments.indexOf(logisticsFragment)
                        taxiFragment.checkBack()
                        logisticsFragment.changeType(5)
                    }
                    6 -> {
                        Log.e("OKLog", "当前模块为：包车")
                        mViewPager.currentItem = fragments.indexOf(charterFragment)
                        taxiFragment.checkBack()
                    }
                    7 -> {
                        Log.e("OKLog", "当前模块为：电召")
                        mViewPager.currentItem = fragments.indexOf(callFragment)
                        taxiFragment.checkBack()
                        line_top.gone()
                        updateTitleVisibility(false, false)
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Keeps every page alive off screen, so switching tabs does not rebuild pages.
        mViewPager.offscreenPageLimit = fragments.size
    }

    private fun getPhone() {
        // The phone request is tied to the currently chosen city code.
        HttpManager.getPhone(OkApplication.chooseCityCode)
            .defaultScheduler()
            .subscribe(MainActivityGetPhoneInlinedRequestClosure(this, false, this, this))
    }

    fun queryTripping() {
        HttpManager.queryServingOrder()
                .defaultScheduler()
                .subscribe(MainActivityQueryTrippingInlinedRequestClosure(this, false, this, this))
    }

    private fun queryUserInfo() {
        HttpManager.queryUserInfo()
            .defaultScheduler()
            .subscribe(MainActivityQueryUserInfoInlinedRequestClosure(this, false, this, this))
    }

    private fun queryBusinessInfo() {
        HttpManager.getMerchant()
            .defaultScheduler()
            .subscribe(MainActivityQueryBusinessInfoInlinedRequestClosure(this, false, this, this))
    }

    private fun queryUnReadNum() {
        // Sends two separate count requests, each with its own result handler.
        HttpManager.queryUnReadNum()
            .defaultScheduler()
            .subscribe(MainActivityQueryUnReadNumInlinedRequestClosure(this, false, this, this))
        HttpManager.getMessNum()
            .defaultScheduler()
            .subscribe(MainActivityQueryUnReadNumInlinedRequestClosure2(this, false, this, this))
    }

    private fun queryCoupon() {
        HttpManager.gainMerchantCoupon()
                .defaultScheduler()
                .subscribe(MainActivityQueryCouponInlinedRequestClosure(this, false, this, this))
    }

    private fun updateTip(orderType: Int) {
        // Example: ids 1 and 2 show the tip, and ids 3 to 7 hide it.
        if (orderType>2) tv_tip.gone()
        else tv_tip.visible()
    }

    fun updateLogisticsTitle(show: Boolean) {
        tv_logistics_title.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateTabVisibility(show: Boolean) {
        tabView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateTipAlpha(f: Float) {
        tv_tip.alpha = f
    }

    fun updateTipText(t: String) {
        tv_tip.text = t
    }

    fun updateTitleVisibility(isHide: Boolean, isChange: Boolean) {
        cl_title.visibility = if (isHide) View.GONE else View.VISIBLE
        // isChange turns on the page's own mode. The city text is made invisible but keeps its
        // space, the right-side icons are removed, and iv_mine is marked selected. That selected
        // state is what makes iv_mine and onBackPressed act as back for the page.
        if (isChange) {
            tv_city.invisible()
            cl_right.gone()
            iv_mine.isSelected = true
        }else {
            tv_city.visible()
            cl_right.visible()
            iv_mine.isSelected = false
        }
    }

    /**
     * Together with user below, this is filled from the agreement requests. showPrivacyAgreement
     * does nothing until both are non-empty.
     */
    internal var privacy = ""
    internal var user = ""
    private fun getAgreement() {
        // Both agreement texts are fetched only while the "isAgree" flag is unset. Once it is set,
        // ads are loaded instead, and only on the module path.
        if (!SPUtils.instance().getBoolean("isAgree", false)) {
            HttpManager.getH5(1)
                    .defaultScheduler()
                    .subscribe(MainActivityGetAgreementInlinedRequestClosure(this, true, this, this))
            HttpManager.getH5(2)
                    .defaultScheduler()
                    .subscribe(MainActivityGetAgreementInlinedRequestClosure2(this, true, this, this))
        }else if (isOpen) getAds()
    }

    internal fun showPrivacyAgreement() {
        if (privacy.isNotEmpty() && user.isNotEmpty()) {
            UserRuleDialog().apply {
                arguments = bundleOf("privacy" to privacy, "user" to user)
                setDismissCallback(object : UserRuleDialog.OnDismiss{
                    override fun onDismiss() {
                        // Closing the dialog without the "isAgree" flag set closes the whole
                        // screen. If the flag is set, ads are loaded next.
                        if (!SPUtils.instance().getBoolean("isAgree", false)) finish() else getAds()
                    }

                })
                show(supportFragmentManager, "rule")
            }
        }
    }

    private fun getAds() {
        HttpManager.getAds(1, OkApplication.chooseCityCode)
            .defaultScheduler()
            .subscribe(MainActivityGetAdsInlinedRequestClosure(this, false, this, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 500：设置页返回，501：选择城市返回
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            resetLogin()
            if (data != null && data.getBooleanExtra("toLogin", false))
                startActivity<LoginActivity>()
        } else if (requestCode == 501) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The new instance is started with isOpen true, so its initView builds pages from
                // the returned func. This instance then finishes, so the two never run side by
                // side.
                startActivity<MainActivity>("isOpen" to true,
                    "func" to data.getParcelableArrayListExtra<Function>("func"),
                    "lat" to data.getDoubleExtra("lat", 0.0),
                    "lon" to data.getDoubleExtra("lon", 0.0))
                finish()
            }else if (!isOpen || func.isEmpty()) showAlert()
        }else {
            // Any other request code is treated as a possible payment return. A non-empty
            // "pay_result" string is posted on the default EventBus.
            val extras = data?.extras
            val pay_result = extras?.getString("pay_result")
            if (!pay_result.isNullOrEmpty())
                EventBus.getDefault().post(pay_result)
        }
    }

    /**
     * Called after settings returns OK. It closes the drawer and clears the trip flag.
     */
    fun resetLogin() {
        drawer_main.closeDrawer(Gravity.START)
        isTripping = false
        // The driver count is refreshed only when the map trip page is one of the pages.
        if (fragments.contains(taxiFragment)) taxiFragment.getDriverNum()
    }

    override fun onResume() {
        super.onResume()
        refreshInfo()
    }

    /**
     * Runs on every resume, but only for a logged-in user. The menu is fetched here only if an
     * earlier load left it empty.
     */
    fun refreshInfo() {
        if (checkLogin(false)) {
            queryTripping()
            queryUserInfo()
            queryBusinessInfo()
            queryUnReadNum()
            queryCoupon()
            if (menus.isEmpty()) getNewFun()
        }

    }

    /**
     * Back is handled in order: first close an open drawer. Next, if the page's own mode is on and
     * the current page is the logistics page, go back inside that page. Otherwise
     * taxiFragment.checkBack decides whether the activity handles back normally.
     */
    override fun onBackPressed() {
        if (drawer_main.isDrawerOpen(Gravity.START)) {
            drawer_main.closeDrawer(Gravity.START)
        }else {
            if (iv_mine.isSelected) {
                if (fragments[mViewPager.currentItem] is LogisticsFragment) {
                    logisticsFragment.back(false)
                    return
                }
            }
            if (taxiFragment.checkBack()) {
                super.onBackPressed()
            }
        }

    }



}
