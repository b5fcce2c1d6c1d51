/*
 * Shows one BusinessCoupon read from the "data" parcelable extra: its title, amount or
 * description, days left, merchant details and a QR code built from the coupon code. The "disable"
 * extra then switches both coupon halves to grey backgrounds and shows the tag image. That styling
 * is applied even when no coupon was passed.
 */
package com.valberex.user.ui.mine

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.utils.parserTime
import cn.sinata.xldutils.visible
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.BusinessCoupon
import com.valberex.user.ui.TransparentStatusBarActivity
import org.jetbrains.anko.dip

/**
 * @describe 优惠券详情
 */
class CouponDetailActivity : TransparentStatusBarActivity() {
    private val data:BusinessCoupon? by lazy {
        intent.getParcelableExtra<BusinessCoupon>("data")
    }

    private val disable by lazy { intent.getBooleanExtra("disable", false) }

    override fun initView() {
        setTitle("我的优惠券")
        data?.apply {
            // Type 1 shows the discount and spending threshold with two decimals (5 becomes
            // "5.00"). Any other type hides the money group and shows content instead.
            if (type == 1) {
                findViewById<TextView>(R.id.tv_money).text = "%.2f".format(discount)
                findViewById<TextView>(R.id.tv_range).text = "店铺购买满%.2f使用".format(fullAmount)
            } else {
                findViewById<TextView>(R.id.tv_range).text = content
                findViewById<Group>(R.id.gp_money).invisible()
                findViewById<TextView>(R.id.tv_type).visible()
            }
            findViewById<TextView>(R.id.tv_title).text = name
            // diff is in milliseconds and whole days are counted with diff / 86400000 + 1, so a
            // partial day counts as a full one. For example, 36 hours left gives 1 + 1 = 2 days,
            // and zero or less shows "已到期".
            val diff = endTime.parserTime() - System.currentTimeMillis()
            findViewById<TextView>(R.id.tv_info).text = if (diff <= 0) "已到期" else "距离到期仅剩%d天".format(diff / (1000 * 60 * 60 * 24) + 1)
            findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(headImg)
            findViewById<TextView>(R.id.tv_name).text = merchantName
            findViewById<TextView>(R.id.tv_shop).text = "商家地址：%s\n姓名：%s\n电话：%s".format(address, contactName, contactPhone)
            // This local content shadows the coupon's content field inside apply. The QR payload
            // is the "merchantCoupon:" prefix followed by code, rendered at 150dp converted to
            // pixels.
            val content = ("merchantCoupon:%s").format(code)
            ///生成二维码,并显示
            val qrCode = QRCodeEncoder.syncEncodeQRCode(content, dip(150))
            findViewById<ImageView>(R.id.iv_code).setImageBitmap(qrCode)
        }
        // The disabled look depends only on the intent flag, not on the coupon's own dates.
        if(disable){
            findViewById<ConstraintLayout>(R.id.cl_left).setBackgroundResource(R.mipmap.bg_coupon_grey)
            findViewById<ConstraintLayout>(R.id.cl_right).setBackgroundResource(R.mipmap.bg_coupon_right_grey)
            findViewById<ImageView>(R.id.iv_tag).visible()
        }
    }

    override fun initClick() {
    }

    override fun setContentView(): Int = R.layout.activity_coupon_detail
}
