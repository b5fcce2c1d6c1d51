/*
 * Shows one trip order, picked by the "id" and "type" intent extras, and turns the screen into a
 * pay, finished, rated or cancelled view. getData, queryBalance, getRule and the other request
 * methods each send one HttpManager call and pass the reply to a request-closure class built with
 * this activity. setStateUI reads order.state and sets views, amounts and rating tags from order,
 * so it needs order to be loaded first. Payment goes through mPayDialog and pay; PayUtil then
 * calls onPaySuccess, which either closes out a cancel fee or reloads the order. Star changes
 * rebuild the tag checkboxes in fl_label and clear checkList.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import androidx.core.os.bundleOf
import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.hide
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.visible
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.dialog.PayDialog
import com.valberex.user.dialog.SpecialSuggestDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.CarPrice
import com.valberex.user.network.entity.Order
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.crosscity.ShuttleBusActivity
import com.valberex.user.utils.pay.PayListener
import com.valberex.user.utils.pay.PayUtil
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_order_detail.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.setBackgroundColorResource
import org.jetbrains.anko.startActivity

/**
 * Takes payment results from PayUtil as a PayListener; the four share callbacks at the end are
 * empty.
 */
class OrderDetailActivity : TransparentStatusBarActivity(), PayListener, UMShareListener {

    /**
     * Read once, on first use, from the "id" extra; 0 when the extra is absent. Every order
     * request sends it together with type.
     */
    internal val id by lazy {
        intent.getIntExtra("id", 0)
    }

    /**
     * Drives branches across the screen: 1 builds price rules from order fields and shows a
     * separate pay block, 3 changes the finished title and offers a shuttle suggestion.
     */
    internal val type by lazy {
        intent.getIntExtra("type", 0)
    }

    override fun initClick() {
        iv_call.setOnClickListener { callPhone(this, order?.driverPhone) }
        tv_action.setOnClickListener(OrderDetailActivityInitClickClosure2(this))
        // Returns early unless rating.clickable is true; otherwise any star change shows tv_action
        // so a rating can be sent.
        rating.setOnRatingChangeListener { curScore ->
            if (!rating.clickable) {
                return@setOnRatingChangeListener
            }

            tv_action.visible()
            //评分跨过5星时切换好评/差评标签
            if (curScore == 5f && score != 5) {
                inputLabel(true)
            }
            if (curScore != 5f && (score == 0 || score == 5)) {
                inputLabel(false)
            }
            // Stored only after the checks above, so they compare the new stars against the
            // previous score.
            score = curScore.toInt()
        }

        // Does nothing until order is loaded; opens the driver page with driverId.
        iv_header_home.setOnClickListener {
            order?.let {
                val id = it.driverId
                startActivity<DriverDetailActivity>("id" to id)
            }
        }

        tv_detail.onClick {
            startActivity<PriceDetailActivity>("order" to order)
        }
        tv_detail_special.onClick {
            startActivity<PriceDetailActivity>("order" to order)
        }
        tv_rule.clickDelay {

            // For type 1 the rule text comes from the loaded order; rideType values other than 1,
            // 2 and 3 do nothing.
            if (type == 1) {
                order?.let {
                    when (it.rideType) {
                        1 -> {
                            startActivity<PriceRuleActivity>(
                                "title" to "独享",
                                "describe" to it.fareTypeNote2,
                                "rule" to it.contentExclusive
                            )
                        }
                        2 -> {
                            startActivity<PriceRuleActivity>(
                                "title" to "一口价",
                                "describe" to it.fareTypeNote3,
                                "rule" to it.contentPrice
                            )
                        }
                        3 -> {
                            // Copies the six carpool rule texts into one CarPrice so
                            // PinPriceRuleActivity gets them as a single extra.
                            val rule = CarPrice()
                            rule.contentPutOne = it.contentPutOne
                            rule.contentNotOne = it.contentNotOne
                            rule.contentPutTwo = it.contentPutTwo
                            rule.contentNotTwo = it.contentNotTwo
                            rule.contentPutThree = it.contentPutThree
                            rule.contentNotThree = it.contentNotThree
                            // Title example: peopleNumber 2 and spellSuccess 0 give "2人未拼成"; any
                            // other spellSuccess gives "2人拼成".
                            startActivity<PinPriceRuleActivity>(
                                "title" to String.format(
                                    "%d人%s",
                                    it.peopleNumber,
                                    if (it.spellSuccess == 0) "未拼成" else "拼成"
                                ),
                                "describe" to it.fareTypeNote1,
                                "rule" to rule
                            )

                        }
                    }
                }
            } else {
                // Other order types fetch rule page 13 from the server instead.
                getRule()
            }

        }
        // This handler is built without a reference to the activity.
        tv_pay_offline.onClick(handler = OrderDetailActivityInitClickClosure8())
    }

    override fun setContentView() = R.layout.activity_order_detail

    override fun initView() {
        // Right button 0 is shown or hidden by setStateUI depending on state; tapping it before
        // order loads does nothing.
        titleBar.addRightButton("投诉司机") {
            var id: Int? = null
            order?.let {
                id = it.driverId
                startActivity<ComplainActivity>("id" to id)
            }

        }
        // Loading is shown before the first query so the empty layout is not used meanwhile.
        showDialog()
        getData()
        // Registration lets PayUtil call onPaySuccess; onDestroy removes it.
        PayUtil.addPayListener(this)
        PayUtil.initWeChatPay(this, "YOUR_WECHAT_APP_ID")
    }

    /**
     * Null until a query reply arrives; setStateUI and pay dereference it with !!, which throws
     * while it is null.
     */
    internal var order: Order? = null

    /**
     * Built on first use by its closure; state 12 fills its arguments with the cancel fee.
     */
    internal val mPayDialog: PayDialog by lazy(OrderDetailActivityMPayDialogClosure2(this))

    /**
     * Amount due: orderMoney in state 7, cancelPayMoney in state 12.
     */
    internal var payMoney = 0.0

    /**
     * Last star count as an int, 0 until the user rates; only 5 counts as a high score.
     */
    internal var score = 0

    /**
     * Offered for any score below 5 and used to show stored tags of such orders.
     */
    private val lowList = arrayListOf(
        "道路不熟",
        "服务态度恶劣",
        "车辆肮脏",
        "车内有异味",
        "车牌号不符",
        "司机吸烟",
        "打电话玩手机",
        "未坐好就开车",
        "未提醒系安全带",
        "未提醒开门注意",
        "过路口不减速",
        "索要好评"
    )
    /**
     * Offered only for a 5-star score.
     */
    private val highList = arrayListOf(
        "车内整洁",
        "活地图认路准",
        "驾驶平稳",
        "态度好服务棒"
    )

    /**
     * Clears views and checkList together, so tags picked from the other set never stay selected
     * after a switch.
     */
    private fun inputLabel(isHigh: Boolean) {
        fl_label.removeAllViews()
        checkList.clear()
        val list = arrayListOf<String>()
        list.addAll(if (isHigh) highList else lowList)
        for (item in list) {
            val label = layoutInflater.inflate(R.layout.item_score_label, null) as CheckBox
            label.text = item
            // Each checkbox gets a listener closure holding the label and this activity.
            label.setOnCheckedChangeListener(OrderDetailActivityInputLabelInlinedForEachLambda1(label, this))
            fl_label.addView(label)
        }
    }

    internal fun getData() {
        HttpManager.queryOrderInfo(id, type)
            .defaultScheduler()
            .subscribe(
                OrderDetailActivityGetDataInlinedRequestClosure(
                    this,
                    true,
                    this,
                    this
                )
            )
    }

    private fun getRule() {
        HttpManager.getH5(13)
            .defaultScheduler()
            .subscribe(
                OrderDetailActivityGetRuleInlinedRequestClosure(
                    this,
                    true,
                    this,
                    this
                )
            )
    }

    internal fun getRedMoney() {
        HttpManager.queryRedMoney(id, type)
            .defaultScheduler()
            .subscribe(
                OrderDetailActivityGetRedMoneyInlinedRequestClosure(
                    this,
                    true,
                    this,
                    this
                )
            )
    }

    /**
     * Names of the tags picked on the rating screen; emptied on each tag-set switch.
     */
    internal val checkList = arrayListOf<String>()

    /**
     * Offline pay is hidden first, so only state 7 shows it; a null order or unlisted state
     * changes nothing else.
     */
    internal fun setStateUI() {
        tv_pay_offline.gone()
        when (order?.state) {
            7 -> {
                //等待用户支付
                tv_pay_offline.visible()
                // Example: orderMoney 12.5 shows "¥12.50".
                payMoney = order!!.orderMoney
                tv_money.text = String.format("¥%.2f", payMoney)
                setTitle("支付费用")
                tv_action.visible()
                tv_title.visible()
                tv_action.text = "立即支付"
                queryBalance()
                order!!.device
                if (type == 1) {
                    tv_detail.visible()
                    tv_rule.visible()
                }
                if (type == 2) {
                    tv_detail.visible()
                }
                //是拼车订单
                if (order != null && order!!.rideType == 3) {
                    tv_pin.visible()
                    //未拼成
                    if (order != null && order!!.spellSuccess == 0) {
                        tv_pin.text = "(未拼成)-${if (order != null) order!!.peopleNumber else 1}人价"
                    } else {
                        tv_pin.text = "(拼成)-${if (order != null) order!!.peopleNumber else 1}人价"
                    }
                }

            }
            9 -> {
                //行程结束
                setTitle("行程结束")
                tv_money.text = String.format("¥%.2f", order!!.payMoney)
                // Amount and tip are hidden only when both are exactly 0.0.
                if (order!!.payMoney == 0.0 && order!!.tipMoney == 0.0) {
                    tv_money.invisible()
                    tv_tip.invisible()
                }
                tv_action.gone()
                titleBar.getRightButton(0)?.visible()
                cl_evaluate.visible()
                // Shows a stored rating read-only: stars from orderScore, tags disabled.
                rating.isClickable = false
                rating.setStar(order!!.orderScore)
                fl_label.removeAllViews()
                val list = arrayListOf<String>()
                // Any score other than 5 shows the low-score tags.
                list.addAll(if (order!!.orderScore == 5) highList else lowList)
                // evaluate holds the chosen tags joined by commas; e.g. "驾驶平稳,车内整洁" with score 5
                // checks two of the four high tags.
                val split = order!!.evaluate.split(",")
                for (item in list) {
                    val label = layoutInflater.inflate(R.layout.item_score_label, null) as CheckBox
                    label.text = item
                    label.isEnabled = false
                    if (split.contains(item)) {
                        label.isChecked = true
                    }
                    fl_label.addView(label)
                }
                tv_detail.visible()

            }
            8 -> {
                //订单完成
                setTitle(if (type == 3) "已完成" else "行程结束")
                tv_money.text = String.format("¥%.2f", order!!.payMoney)
                if (order!!.payMoney == 0.0 && order!!.tipMoney == 0.0) {
                    tv_money.invisible()
                    tv_tip.invisible()
                }
                tv_title.hide()
                tv_action.text = "匿名评价"
                titleBar.getRightButton(0)?.visible()
                cl_evaluate.visible()
                tv_detail.visible()
                if (type == 1) {
                    // Type 1 swaps the normal pay block for the special one showing payMoney.
                    cl_evaluate.setBackgroundColorResource(R.color.white)
                    ll_special_pay.visible()
                    ll_pay.gone()
                    tv_money_special.text = String.format("¥%.2f", order!!.payMoney)
                }
                getAds()
                // Type 3 suggests a shuttle; only the "ok" result opens ShuttleBusActivity, with
                // isStart false.
                if (type == 3) {
                    val dialog = SpecialSuggestDialog()
                    dialog.setCallback(object : StringCallback {
                        override fun onRlt(rlt: String) {
                            if (rlt == "ok") {
                                startActivity<ShuttleBusActivity>("order" to order, "isStart" to false)
                            }
                        }
                    })
                    dialog.show(supportFragmentManager, "suggest")
                }
            }
            10 -> {
                //已取消
                setTitle("已取消")
                tv_money.text = String.format("¥%.2f", order!!.cancelPayMoney)
                titleBar.getRightButton(0)?.gone()
                // Type 3 hides the cancel amount and tip.
                if (type == 3) {
                    tv_money.gone()
                    tv_tip.gone()
                }
            }
            12 -> {
                //支付取消费用
                setTitle("支付费用")
                titleBar.getRightButton(0)?.gone()
                payMoney = order!!.cancelPayMoney
                tv_money.text = String.format("¥%.2f", payMoney)
                tv_action.visible()
                tv_title.visible()
                tv_action.text = "立即支付"
                // The dialog gets isCancel, money, id and type before it is shown, so it pays the
                // cancel fee.
                mPayDialog.arguments =
                        bundleOf("isCancel" to true, "money" to payMoney, "id" to id, "type" to type)
            }
        }
    }

    private fun queryBalance() {
        HttpManager.queryBalance(id, type)
            .defaultScheduler()
            .subscribe(OrderDetailActivityQueryBalanceInlinedRequestClosure(this, true, this, this))
    }

    private fun getAds() {
        HttpManager.getAds(3, OkApplication.chooseCityCode)
            .defaultScheduler()
            .subscribe(OrderDetailActivityGetAdsInlinedRequestClosure(this, false, this, this))
    }

    /**
     * State 12 pays the cancel fee with cancelId and ignores coupons; otherwise the fare is paid,
     * and a couponId or couponType of 0 is sent as null.
     */
    internal fun pay(way: Int, couponId: Int, couponType: Int) {
        if (order!!.state == 12) {
            HttpManager.cancleOrderTaxi(id, way, order!!.cancelId, type)
                .defaultScheduler()
                .subscribe(OrderDetailActivityPayInlinedRequestClosure(this, true, this, this, way))
        } else {
            HttpManager.payTaxiOrder(
                id,
                way,
                type,
                if (couponId == 0) null else couponId,
                if (couponType == 0) null else couponType
            )
                .defaultScheduler()
                .subscribe(
                    OrderDetailActivityPayInlinedRequestClosure2(
                        this,
                        true,
                        this,
                        this,
                        way
                    )
                )
        }
    }

    /**
     * Requests a shared red envelope; money goes to the reply handler.
     */
    internal fun getRed(money: Double) {
        HttpManager.shareRedEnvelope(id, type)
            .defaultScheduler()
            .subscribe(OrderDetailActivityGetRedInlinedRequestClosure(this, true, this, this, money))
    }

    /**
     * RESULT_OK tells the caller the order changed. A cancel fee just marks the order cancelled; a
     * fare payment asks for a merchant coupon and reloads, so setStateUI shows the finished state.
     */
    override fun onPaySuccess() {
        myToast("支付成功")
        setResult(Activity.RESULT_OK)
        tv_title.hide()
        tv_action.gone()
        if (order != null && order!!.state == 12) {
            setTitle("已取消")
            titleBar.getRightButton(0)?.gone()
        } else {
            getCoupon()
            showDialog()
            getData()
        }
    }

    private fun getCoupon() {
        HttpManager.giveAwayMerchantCoupon(type, id)
            .defaultScheduler()
            .subscribe(OrderDetailActivityGetCouponInlinedRequestClosure(this, false, this, this))
    }

    override fun onPayCancel() {

    }

    /**
     * When set, the next onResume reloads the order once.
     */
    private var isGotoWx = false

    override fun onResume() {
        super.onResume()
        if (isGotoWx) {
            // Cleared before the request, so later resumes do not query again.
            isGotoWx = false
            HttpManager.queryOrderInfo(id, type)
                .defaultScheduler()
                .subscribe(
                    OrderDetailActivityOnResumeInlinedRequestClosure(
                        this,
                        true,
                        this,
                        this
                    )
                )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView.
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        data?.let {
            // Only "success", "cancel" and "fail" in the "pay_result" extra act; a missing extra
            // or other value is ignored.
            when (it.extras?.getString("pay_result")) {
                "success" -> onPaySuccess()
                "cancel" -> onPayCancel()
                "fail" -> myToast("支付失败")
            }
        }
    }

    override fun onStart(p0: SHARE_MEDIA?) {

    }

    override fun onResult(p0: SHARE_MEDIA?) {

    }

    override fun onCancel(p0: SHARE_MEDIA?) {

    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

    }
}
