/*
 * Shows a car listing's details inside CarDetailActivity. On first visibility it sets up the
 * WebView and image list, fills the views from the host activity's order through refreshUi, then
 * fetches rich-text content through getH5 and renders it in the WebView. refreshUi reads the order
 * again on each call and rebinds its click handlers. The image list is shared with the adapter and
 * changed in place.
 */
package com.valberex.user.ui.menu

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optString
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.menu.adapter.LinearImageAdapter
import com.luck.picture.lib.PictureVideoPlayActivity
import kotlinx.android.synthetic.main.fragment_car_info.*
import org.jetbrains.anko.startActivity

class CarInfoFragment : BaseFragment() {

    /**
     * The adapter holds this same list instance, so refreshUi clears and refills it and then
     * notifies the adapter instead of creating a new one.
     */
    private val describeImgs = arrayListOf<String>()
    private val imgAdapter = LinearImageAdapter(describeImgs)

    override fun contentViewId(): Int = R.layout.fragment_car_info

    /**
     * The adapter is attached before refreshUi runs, so the images filled in there are shown at
     * once; the WebView is set up before getH5 can load into it.
     */
    @SuppressLint("CheckResult")
    override fun onFirstVisibleToUser() {
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        //设置编码格式
        webView.settings.defaultTextEncodingName = "utf-8"

        webView.settings.domStorageEnabled = true //设置适应Html5
        webView.settings.setSupportZoom(true)
        //扩大比例的缩放
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        webView.webChromeClient = object : WebChromeClient() {

        }
        // Setting any WebViewClient keeps link navigation inside this WebView rather than handing
        // it to an external browser.
        webView.webViewClient = object : WebViewClient() {

        }
        rv_img.layoutManager = LinearLayoutManager(requireContext())
        rv_img.adapter = imgAdapter
        refreshUi()

        getH5()

        tv_more_info.clickDelay {
            // Assumes the host is CarDetailActivity; the order is passed on even when null.
            val order = (activity as CarDetailActivity).order
            requireActivity().startActivity<CarInfoActivity>("order" to order)
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshUi() {
        // With no order the views keep their layout defaults.
        val order = (activity as CarDetailActivity).order ?: return
        tv_title.text = order.title
        // Operating status is judged only by whether remainingOperationTime is null or empty.
        tv_trade_type.text = if (order.remainingOperationTime.isNullOrEmpty()) "非营运车辆" else "营运车辆"
        // For example, a transferPrice of 125000.0 shows as "12.50万".
        tv_price.text = "%.2f万".format(order.transferPrice / 10000)
        // The new-car price appears only when it is present and non-zero, e.g. "150000" gives
        // "新车含税价格：15.0万/" before the transfer-fee text.
        tv_origin.text = "${if (!order.newCarPrice.isNullOrEmpty() && order.newCarPrice.toDouble() != 0.0) "新车含税价格：${order.newCarPrice.toDouble().div(10000f)}万/" else ""}${if (order.includingTransferFee == 1) "包含过户费" else "不包含过户费"}"

        "所属厂商\n${order.brandName}".let {
            // Each span starts at the label's character count, here 4, so the newline and value
            // are enlarged and bolded while the label keeps its default style.
            tv_brand.text =
                    SpanBuilder(it).size(4, it.length, 13).bold(4, it.length).build()
        }
        "表显里程\n${order.mileage}万公里".let {
            tv_mile.text =
                    SpanBuilder(it).size(4, it.length, 13).bold(4, it.length).build()
        }
        "排量\n${order.displacement}".let {
            tv_pai.text =
                    SpanBuilder(it).size(2, it.length, 13).bold(2, it.length).build()
        }
        "变速箱\n${order.transmissionCase}".let {
            tv_change.text =
                    SpanBuilder(it).size(3, it.length, 13).bold(3, it.length).build()
        }
        "牌照地\n${order.provinceName}".let {
            tv_location.text =
                    SpanBuilder(it).size(3, it.length, 13).bold(3, it.length).build()
        }
        "过户次数\n${order.transferTimes}".let {
            tv_count.text =
                    SpanBuilder(it).size(4, it.length, 13).bold(4, it.length).build()
        }
        "级别\n${order.level}".let {
            tv_level.text =
                    SpanBuilder(it).size(2, it.length, 13).bold(2, it.length).build()
        }
        "上牌时间\n${order.licensingTime}".let {
            tv_time.text =
                    SpanBuilder(it).size(4, it.length, 13).bold(4, it.length).build()
        }

        tv_name.text = order.contactsName
        // The badge is only ever made visible here, never hidden, so a later refresh will not
        // clear it.
        if (order.isAuth == "2" || order.userType == 2 ) {
            tv_verified.visible()
        }
        tv_address.text = "联系地址：${order.provinceName}${order.cityName}${order.addres}"
        tv_describe.text = order.describe
        describeImgs.clear()
        // Empty pieces are dropped, so "a,,b" gives two images and an empty string gives none.
        describeImgs.addAll(order.describeImgUrl.split(",").filter { it.isNotEmpty() })
        imgAdapter.notifyDataSetChanged()

        // Listeners are rebound on every refresh and capture the current order.
        tv_call.clickDelay {
            callPhone(order.contactsPhone)
        }

        iv_video.setOnClickListener {
            // A null video URL is passed as an empty path.
            requireActivity().startActivity<PictureVideoPlayActivity>(
                "videoPath" to (order.videoUrl ?: ""),
                "isExternalPreviewVideo" to true
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun getH5() {
        HttpManager.getH5(21).defaultScheduler().subscribe(object : ResultDataSubscriber<Any>(this) {

            override fun onSuccess(msg: String?, data: Any?) {
                dismissDialog()
                val content = (data as JsonObject?)?.optString("content") ?: ""
                // The viewport and styles limit images and body to the screen width; the fetched
                // content follows the head, and a missing content field gives an empty body.
                webView.loadDataWithBaseURL(
                    null,
                    "<html><head>" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />" +
                            "<style>img{max-width:100% !important;height:auto !important;}</style>" + "<style>body{max-width:100% !important;}</style>" +
                            "</head><body>" + content,
                    "text/html",
                    "utf-8",
                    null)
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                dismissDialog()
                // Code 600 clears the stored token, userId and noPhone and then goes to login; any
                // other code gets the default error handling.
                if (code == 600) {
                    SPUtils.instance().remove("token").remove("userId")
                        .remove("noPhone").apply()
                    gotoLogin()
                } else {
                    super.onError(code, msg)
                }
            }

        })
    }
}
