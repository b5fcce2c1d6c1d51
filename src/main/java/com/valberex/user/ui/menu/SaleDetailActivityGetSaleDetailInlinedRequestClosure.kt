/*
 * Fills SaleDetailActivity from the sale-detail response. onSuccess casts the payload to SaleBean,
 * stores it as the activity's order, writes its fields into the activity's views and refreshes the
 * activity's button. The banner and description image lists are cleared and refilled from
 * comma-separated URL strings. onError turns code 600 into a login redirect. Both paths end by
 * dismissing the dialog.
 */
package com.valberex.user.ui.menu

import android.widget.ImageView
import android.widget.TextView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.visible

import com.valberex.user.R
import com.valberex.user.network.entity.SaleBean
import com.valberex.user.ui.menu.adapter.CarBannerAdapter
import com.youth.banner.Banner

/**
 * Dialog dismissal and the login redirect go through activity, while every view and list update
 * goes through saleDetail.
 */
class SaleDetailActivityGetSaleDetailInlinedRequestClosure(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val saleDetail: SaleDetailActivity
) : ResultDataSubscriber<Any?>(helper) {
    internal val saleActivity get() = saleDetail

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: Any?) {
        // A payload of another type throws ClassCastException. A null payload is still stored as
        // order, but it skips every view update below.
        val bean = data as SaleBean?
        saleDetail.order = bean
        bean?.run {
            saleDetail.bannerImgs.clear()
            // Empty segments are dropped, so "a,,b," gives two URLs and an empty imgUrl gives
            // none. Clearing first stops repeated responses from piling up.
            saleDetail.bannerImgs.addAll(imgUrl.split(",").filter { it.isNotEmpty() })
            (saleDetail.findViewById(R.id.banner) as Banner).setAdapter(CarBannerAdapter(saleDetail.bannerImgs))
            // The counter starts at the first image, so three URLs show 1/3.
            saleDetail.findViewById<TextView>(R.id.tv_banner).text = "1/${saleDetail.bannerImgs.size}"
            saleDetail.findViewById<TextView>(R.id.tv_type).text = if (userType == 3) "企业车辆" else "个人车辆"
            saleDetail.findViewById<TextView>(R.id.tv_title_1).text = title
            saleDetail.findViewById<TextView>(R.id.tv_trade_type).text = if (remainingOperationTime.isNullOrEmpty()) "非营运车辆" else "营运车辆"
            // transferPrice is divided by 10000 and shown with two decimals, so 123456 becomes
            // 12.35万.
            saleDetail.findViewById<TextView>(R.id.tv_price).text = "%.2f万".format(transferPrice / 10000.toDouble())
            // The new-car part is left out when newCarPrice is null, empty or zero. Otherwise it
            // is divided by 10000 without rounding, so "150000" gives 15.0万/.
            saleDetail.findViewById<TextView>(R.id.tv_origin).text = StringBuilder()
                    .append(if (newCarPrice.isNullOrEmpty() || newCarPrice.toDouble() == 0.toDouble()) "" else "新车含税价格：${newCarPrice.toDouble() / 10000.toDouble()}万/")
                    .append(if (includingTransferFee == 1) "包含过户费" else "不包含过户费")
                    .toString()
            // The span start equals the label's character count, so the size 13 and bold spans
            // cover the newline and the value. For example, "排量\n2.0T" is styled from index 2 to
            // 7.
            saleDetail.findViewById<TextView>(R.id.tv_brand).text = "所属厂商\n$brandName".let {
                return@let SpanBuilder(it)
                        .size(4, it.length, 26 / 2)
                        .bold(4, it.length)
                        .build()
            }
            // The suffix is appended before styling, so it is resized and bolded with the mileage.
            saleDetail.findViewById<TextView>(R.id.tv_mile).text = ("表显里程\n$mileage" + "万公里").let {
                return@let SpanBuilder(it)
                        .size(4, it.length, 26 / 2)
                        .bold(4, it.length)
                        .build()
            }
            saleDetail.findViewById<TextView>(R.id.tv_pai).text = "排量\n$displacement".let {
                return@let SpanBuilder(it)
                        .size(2, it.length, 26 / 2)
                        .bold(2, it.length)
                        .build()
            }
            saleDetail.findViewById<TextView>(R.id.tv_change).text = "变速箱\n$transmissionCase".let {
                return@let SpanBuilder(it)
                        .size(3, it.length, 26 / 2)
                        .bold(3, it.length)
                        .build()
            }
            saleDetail.findViewById<TextView>(R.id.tv_location).text = "牌照地\n$provinceName".let {
                return@let SpanBuilder(it)
                        .size(3, it.length, 26 / 2)
                        .bold(3, it.length)
                        .build()
            }
            saleDetail.findViewById<TextView>(R.id.tv_count).text = "过户次数\n$transferTimes".let {
                return@let SpanBuilder(it)
                        .size(4, it.length, 26 / 2)
                        .bold(4, it.length)
                        .build()
            }
            saleDetail.findViewById<TextView>(R.id.tv_level).text = "级别\n$level".let {
                return@let SpanBuilder(it)
                        .size(2, it.length, 26 / 2)
                        .bold(2, it.length)
                        .build()
            }
            saleDetail.findViewById<TextView>(R.id.tv_time).text = "上牌时间\n$licensingTime".let {
                return@let SpanBuilder(it)
                        .size(4, it.length, 26 / 2)
                        .bold(4, it.length)
                        .build()
            }
            saleDetail.findViewById<TextView>(R.id.tv_name).text = contactsName
            // Only an isAuth of "2" touches tv_verified. Other values leave its visibility as it
            // was.
            if (isAuth == "2") {
                saleDetail.findViewById<TextView>(R.id.tv_verified).visible()
            }
            // The click lambda receives this bean and this subscriber, so it works with the values
            // loaded here.
            saleDetail.findViewById<ImageView>(R.id.iv_call).clickDelay(SaleDetailActivityGetSaleDetailInlinedRequestLambda1x1(this, this@SaleDetailActivityGetSaleDetailInlinedRequestClosure))
            saleDetail.findViewById<TextView>(R.id.tv_address).text = "联系地址：$provinceName$cityName$addres"
            saleDetail.findViewById<TextView>(R.id.tv_describe).text = describe
            // Without a video URL, both the preview and the play icon are hidden. Otherwise a
            // plain Thread runs the second lambda off the calling thread.
            if (videoUrl.isNullOrEmpty()) {
                saleDetail.findViewById<ImageView>(R.id.iv_video).gone()
                saleDetail.findViewById<ImageView>(R.id.iv_play).gone()
            } else {
                Thread(SaleDetailActivityGetSaleDetailInlinedRequestLambda1x2(this, this@SaleDetailActivityGetSaleDetailInlinedRequestClosure)).start()
            }
            saleDetail.describeImgs.clear()
            saleDetail.describeImgs.addAll(describeImgUrl.split(",").filter { it.isNotEmpty() })
            // imgAdapter is notified only after describeImgs has been refilled in place.
            saleDetail.imgAdapter.notifyDataSetChanged()
            saleDetail.findViewById<TextView>(R.id.tv_refused).text = authRemark
            // refreshButton runs last, after order has been replaced.
            saleDetail.refreshButton()
        }
        // This runs even when the bean was null.
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // Code 600 replaces the server message, removes token, userId and noPhone in one apply,
        // and opens login. Other codes pass through unchanged.
        if(code == 600){
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        }else{
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
