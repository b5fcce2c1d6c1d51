/*
 * Bottom payment dialog that shows an order amount, reduces it by either a coupon/card discount or
 * a red packet, then by an activity discount, and reports the chosen pay method to a Callback.
 * Amounts and flags come from the arguments bundle. onViewCreated computes the first payMoney.
 * Tapping the coupon row opens ChooseDiscountActivity with request code 1, and onActivityResult
 * recomputes payMoney from the original money. setCallback must be called before the user taps, or
 * the pay and close actions reach no listener.
 */
package com.valberex.user.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.utils.myToast

import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.ui.mine.ChooseDiscountActivity

import kotlinx.android.synthetic.main.dialog_pay.*

import org.jetbrains.anko.internals.AnkoInternals

import kotlin.math.max

class PayDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_pay, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style, so the dialog only shows the layout's own background.
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Full width and content height, pinned to the bottom with outside taps ignored, so it
        // behaves as a bottom sheet.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * These lazy values read arguments on first access, so the bundle must be set before the view
     * is created; missing keys fall back to the shown defaults.
     */
    private val money by lazy { arguments?.getDouble("money", 0.00) ?: 0.00 }
    //余额
    private val balance by lazy { arguments?.getDouble("balance", 0.00) ?: 0.00 }
    //活动折扣
    private val activeDiscount by lazy { arguments?.getDouble("activeDiscount", 10.00) ?: 10.00 }
    //红包抵扣
    private val redPacket by lazy { arguments?.getDouble("redPacket", 0.00) ?: 0.00 }
    /**
     * A cancel-mode dialog hides the coupon group and skips every discount step, so payMoney stays
     * 0 and the balance check is skipped.
     */
    private val isCancel by lazy { arguments?.getBoolean("isCancel", false) ?: false }

    //优惠ID
    private var coupon = ""
    //优惠类型
    private var discountType = 0
    //优惠金额
    private var discount = 0.00

    //实际支付金额
    private var payMoney = 0.00

    private val orderId by lazy { arguments?.getInt("id", 0) ?: 0 }
    private val type by lazy { arguments?.getInt("type", 0) ?: 0 }
    private val isLogistics by lazy { arguments?.getBoolean("isLogistics", false) ?: false }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_origin_money.text = String.format("¥%.2f", money)
        // Cancel mode shows the amount with a trailing unit instead of the ¥ prefix.
        tv_money.text = String.format(if (isCancel) "%.2f元" else "¥%.2f", money)
        group_coupon.visibility = if (isCancel || isLogistics) View.GONE else View.VISIBLE
        if (!isCancel && !isLogistics) {
            coupon = arguments?.getString("coupon") ?: ""
            discountType = arguments?.getInt("discountType", 0) ?: 0
            discount = arguments?.getDouble("discount", 0.00) ?: 0.00
            if (discountType != 0) {
                // The result is clamped at zero; for example money 30 with discount 40 gives
                // payMoney 0.
                payMoney = if (money - discount >= 0) money - discount else 0.00
                tv_money.text = String.format("¥%.2f", payMoney)
                tv_coupon.text =
                    String.format(
                        "%s优惠%.2f元",
                        if (discountType == 1) "优惠券" else "优惠卡",
                        discount
                    )
            } else {
                //检测有没有红包
                payMoney = if (redPacket != 0.00) max(money - redPacket, 0.00) else money
            }
            // activeDiscount is a rate out of 10; 0 skips the step, and the default 10 yields a
            // zero reduction.
            if (activeDiscount == 0.00 || isCancel) {
            } else {
                //活动折扣
                tv_active_discount.visible()
                // For example, payMoney 50 with activeDiscount 8 gives 50*(10-8)/10 = 10 off,
                // leaving 40. This local shadows the money field.
                val money = payMoney * (10.toDouble() - activeDiscount) / 10
                tv_active_discount.text =
                    if (discountType == 0 && redPacket != 0.00)
                        String.format(
                            "红包抵扣%.2f元，活动折扣%.2f元",
                            redPacket,
                            money
                        )
                    else
                        String.format(
                            "活动折扣%.2f元",
                            money
                        )
                payMoney -= money
                tv_money.text = String.format("¥%.2f", payMoney)
            }
            tv_action.text = String.format("立即支付%.2f元", payMoney)
            rb_balance.text = String.format("充值余额（%.2f可用）", balance)
        } else if (isLogistics && !isCancel) {
            // Logistics orders pay the full amount, with no coupon, red packet or activity
            // discount.
            payMoney = money
            tv_action.text = String.format("立即支付%.2f元", payMoney)
            rb_balance.text = String.format("充值余额（%.2f可用）", balance)
        }
        //线下支付
        if (type == 3 && !isCancel)
            // Order type 3 removes the offline option.
            rb_offline.gone()
        // Both guards apply only to pay way 3. Because payWay starts at 3, they also apply when
        // the user never touches the radio group.
        tv_action.setOnClickListener {
            //未设置个人进件
            if (payWay == 3 && !OkApplication.isCould()) {
                myToast("请先设置个人进件")
                return@setOnClickListener
            }
            //余额不足
            if (payWay == 3 && !isCancel && balance < payMoney) {
                myToast("余额不足，请选择其他支付方式")
                return@setOnClickListener
            }

            // An empty coupon id is sent as 0. The dialog stays open; dismissing it after payment
            // is left to the callback.
            callback?.onOk(
                payWay,
                if (coupon.isNotEmpty()) coupon.toInt() else 0,
                discountType
            )
        }
        iv_close.setOnClickListener {
            // The callback is notified before the dialog is dismissed.
            callback?.onClose()
            dismiss()
        }
        tv_coupon.setOnClickListener {
            // Request code 1 must match the check in onActivityResult. The current coupon id is
            // passed so the chooser can show it.
            startActivityForResult(
                AnkoInternals.createIntent(
                    requireActivity(),
                    ChooseDiscountActivity::class.java,
                    arrayOf(
                        "id" to orderId,
                        "type" to type,
                        "coupon" to coupon,
                        "money" to money
                    )
                ),
                1
            )
        }
        // Maps radio ids to pay-way codes; any other id falls back to 3.
        rg_pay.setOnCheckedChangeListener { group, checkedId ->
            payWay = when (checkedId) {
                R.id.rb_ali -> 2
                R.id.rb_wx -> 1
                R.id.rb_offline -> 3
                R.id.rb_cloud -> 4
                else -> 3
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every recomputation starts from the original money, so a new pick replaces the previous
        // discount instead of stacking on it.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                data?.apply {
                    coupon = getStringExtra("coupon") ?: ""
                    // The discount is rounded to two decimals by formatting it and parsing it
                    // back.
                    discount = String.format("%.2f", getDoubleExtra("discount", 0.toDouble()))
                        .toDouble()
                    discountType = getIntExtra("discountType", 0)
                    payMoney = if (money - discount >= 0) money - discount else 0.00
                    if (coupon.isNotEmpty()) {
                        tv_coupon.text =
                            String.format(
                                "%s优惠%.2f元",
                                if (discountType == 1) "优惠券" else "优惠卡",
                                discount
                            )
                    } else {
                        // A red packet is used only when no coupon came back.
                        payMoney = max(payMoney - redPacket, 0.00)
                        tv_coupon.text = ""
                    }

                    // Unlike onViewCreated, an activity rate of 0 still updates the label here,
                    // with a zero amount.
                    val money =
                        if (activeDiscount == 0.00) 0.00 else payMoney * (10.toDouble() - activeDiscount) / 10
                    payMoney -= money
                    // The red-packet text depends on a zero discount amount, not on discountType.
                    tv_active_discount.text = if (discount == 0.00 && redPacket != 0.00)
                        String.format(
                            "红包抵扣%.2f元，活动折扣%.2f元",
                            redPacket,
                            money
                        )
                    else
                        String.format(
                            "活动折扣%.2f元",
                            money
                        )
                    tv_money.text = String.format("¥%.2f", payMoney)
                    tv_action.text = String.format("立即支付%.2f元", payMoney)
                }
            }
        }
    }

    /**
     * Pay-way code sent through onOk; it stays 3 until the radio group changes.
     */
    private var payWay = 3
    private var callback: Callback? = null
    /**
     * Holds a strong reference to the listener for the fragment's lifetime.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * onOk receives the pay-way code, the coupon id (0 if none) and the discount type (0 if none).
     */
    interface Callback {
        fun onOk(way: Int, couponId: Int, couponType: Int)
        fun onClose()
    }

}
