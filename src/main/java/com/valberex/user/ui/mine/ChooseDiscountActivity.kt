/*
 * Lets the user pick one discount for an order from a server-fetched list and returns that choice
 * to the caller as the activity result. The list is split into coupons and travel cards, and each
 * group is shown in its own list. initView reads the earlier chosen id, sets up both RecyclerViews
 * and calls getData. The success handler in getData fills the shared card and coupon lists and
 * marks the entry that matches the earlier id. Each handler in initClick clears every check flag,
 * marks one entry or none, sets the discount, coupon and discountType extras, and finishes.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.CouponOrCard
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.PayCardAdapter
import com.valberex.user.ui.mine.adapter.PayCouponAdapter
import kotlinx.android.synthetic.main.activity_choose_discount.*

class ChooseDiscountActivity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_choose_discount

    // Order id, order type and order amount come from the launching intent, default to 0 when
    // absent, and are read on first use.
    private val orderId: Int by lazy { intent.getIntExtra("id", 0) }
    private val orderType: Int by lazy { intent.getIntExtra("type", 0) }
    private val money: Double by lazy { intent.getDoubleExtra("money", 0.0) }

    // Id of the earlier chosen discount as a string; empty means none was chosen.
    private var couponId = ""

    // These lists back the adapters, so rows appear by adding to the lists and then calling
    // notifyDataSetChanged.
    private val card = arrayListOf<CouponOrCard>()
    private val coupon = arrayListOf<CouponOrCard>()
    private val cardAdapter = PayCardAdapter(card)
    private val couponAdapter = PayCouponAdapter(coupon)

    override fun initClick() {
        // Every flag in both lists is reset first, so after a click at most one entry is checked.
        cardAdapter.setOnItemClickListener { _, i ->
            card.forEach { it.check = false }
            coupon.forEach { it.check = false }
            card[i].check = true
            cardAdapter.notifyDataSetChanged()
            couponAdapter.notifyDataSetChanged()
            cb_clear.isChecked = false
            // type 2 is a fixed amount; otherwise money is a discount rate out of 10
            val discount = if (card[i].type == 2) {
                card[i].money
            } else {
                (1-card[i].money/10)*money
            }
            // putExtra adds to the intent that started this screen, so the returned intent keeps
            // its original extras, with discount, coupon and discountType overwritten;
            // discountType 2 marks a card.
            setResult(Activity.RESULT_OK, intent.putExtra("discount", discount).
                putExtra("coupon", card[i].id.toString()).putExtra("discountType",2))
            finish()
        }
        couponAdapter.setOnItemClickListener { _, i ->
            card.forEach { it.check = false }
            coupon.forEach { it.check = false }
            coupon[i].check = true
            cardAdapter.notifyDataSetChanged()
            couponAdapter.notifyDataSetChanged()
            cb_clear.isChecked = false
            // A coupon returns its money value unchanged, with discountType 1.
            setResult(Activity.RESULT_OK, intent.putExtra("discount", coupon[i].money).
                putExtra("coupon", coupon[i].id.toString()).putExtra("discountType",1))
            finish()
        }
        cb_clear.setOnCheckedChangeListener { _, b ->
            if (b) {
                card.forEach { it.check = false }
                coupon.forEach { it.check = false }
                cardAdapter.notifyDataSetChanged()
                couponAdapter.notifyDataSetChanged()
                setResult(Activity.RESULT_OK, intent.putExtra("discount", 0.0).
                    putExtra("coupon", "").putExtra("discountType",0))
                finish()
            }
        }
    }

    override fun initView() {
        setTitle("我的出行卡")
        couponId = intent.getStringExtra("coupon")
        // With no earlier choice, the clear option starts checked.
        if (couponId.isEmpty()) {
            cb_clear.isChecked = true
        }
        rv_card.layoutManager = LinearLayoutManager(this)
        rv_card.adapter = cardAdapter
        rv_coupon.layoutManager = LinearLayoutManager(this)
        rv_coupon.adapter = couponAdapter
        getData()
    }

    private fun getData() {
        HttpManager.queryCouponList(orderId, orderType).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<CouponOrCard>>(this) {
                    override fun onSuccess(msg: String?, data: ArrayList<CouponOrCard>?) {
                        if (data != null) {
                            // dataType 1: coupons, 2: travel cards
                            val map = data.groupBy { it.dataType }
                            map[1]?.let {
                                if (it.isNotEmpty()) {
                                    tv_coupon.visible()
                                    // Preselection runs only when an id was passed in, and it
                                    // compares that id with each entry's id turned into a string.
                                    if (couponId.isNotEmpty()) {
                                        it.forEach { c ->
                                            c.check = couponId == c.id.toString()
                                        }
                                    }
                                    coupon.addAll(it)
                                }
                            }
                            map[2]?.let {
                                if (it.isNotEmpty()) {
                                    tv_card.visible()
                                    if (couponId.isNotEmpty()) {
                                        it.forEach { c ->
                                            c.check = couponId == c.id.toString()
                                        }
                                    }
                                    card.addAll(it)
                                }
                            }
                            cardAdapter.notifyDataSetChanged()
                            couponAdapter.notifyDataSetChanged()
                            // tv_empty is shown only when both groups came back empty or missing.
                            if (coupon.isEmpty() && card.isEmpty()) {
                                tv_empty.visible()
                            }else{
                                tv_empty.gone()
                            }
                        }
                        // The dialog is dismissed on both the success and error paths, even when
                        // data is null.
                        dismissDialog()
                    }

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        // Code 600 is treated as an expired session: the stored token, userId and
                        // noPhone are removed and the user is sent to login.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }
}
