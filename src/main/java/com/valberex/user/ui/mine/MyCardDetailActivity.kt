/*
 * Shows one membership card passed in by intent. initView fills the header, description and
 * validity lines from the parcelled Card, sets up the rules WebView, and then calls getData to
 * fetch the card's full info. MyCardDetailSubscriber receives the result: it adds coupon rows,
 * loads the rules HTML into that WebView and replaces tv_type_1. For this reason the WebView is
 * configured before getData runs.
 */
package com.valberex.user.ui.mine

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Card
import com.valberex.user.ui.TransparentStatusBarActivity

class MyCardDetailActivity : TransparentStatusBarActivity() {

    private val card by lazy {
        intent.getParcelableExtra<Card>("card")
    }

    /**
     * A missing "type" extra gives 0, which falls to the else branch and leaves the type label
     * empty.
     */
    private val orderType by lazy { intent.getIntExtra("type", 0) }

    override fun initView() {
        setTitle("会员卡详情")
        card?.let { card ->
            val type = findViewById<TextView>(R.id.tv_type)
            type.text = when (orderType) {    // 1.快车 2.出租车 3.跨城出行 4.同城物流 5.跨城物流
                1 -> "快车"
                2 -> "出租车"
                3 -> "跨城出行"
                4 -> "同城物流"
                5 -> "跨城物流"
                else -> ""
            }
            // tv_type_1 starts as a copy of the type label, and the subscriber overwrites it once
            // the time windows arrive.
            findViewById<TextView>(R.id.tv_type_1).text = type.text
            findViewById<TextView>(R.id.tv_title).text = card.name
            findViewById<TextView>(R.id.tv_describe).text =
                String.format("%s|%s可用", card.cardInfo, card.cityName)

            var deadline = ""
            if (card.endTime.isNotEmpty())
                deadline = "有效期至:" + card.endTime
            var lastTime = ""
            // For example, lastTime "3" with an end time gives the short "还剩3次". Without an end
            // time the longer "剩余次数:还剩3次" form is used, so the line still names what the count is.
            if (card.lastTime.isNotEmpty() && deadline.isNotEmpty())
                lastTime = "还剩" + card.lastTime + "次"
            else if (card.lastTime.isNotEmpty())
                lastTime = "剩余次数:还剩${card.lastTime}次"
            findViewById<TextView>(R.id.tv_deadline).text =
                when {
                    (deadline.isNotEmpty() && lastTime.isNotEmpty()) ->
                        "$deadline | $lastTime"
                    // Reached when there is no end time, so only the count shows; if neither value
                    // is present the line stays empty.
                    deadline.isEmpty() -> lastTime
                    else -> deadline
                }
            findViewById<TextView>(R.id.tv_deadline_1).text =
                String.format("购买后%s天内有效", card.validDate)
            findViewById<TextView>(R.id.tv_detail).text =
                String.format("购买后%s\n%s可用", card.cardInfo, card.cityName)
        }
        findViewById<WebView>(R.id.tv_rule).apply {
            settings.run {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                defaultTextEncodingName = "utf-8"
                domStorageEnabled = true
                setSupportZoom(true)
                useWideViewPort = true
                loadWithOverviewMode = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            }

            webChromeClient = object : WebChromeClient() {

            }
            webViewClient = object : WebViewClient() {

            }
        }
        getData()
    }

    private fun getData() {
        // Needs the "card" extra, whose id picks the card to request. The activity passes itself
        // as the dialog host, the request helper and the view owner.
        HttpManager.getMyTaxiCardInfo(card!!.id)
            .defaultScheduler()
            .subscribe(MyCardDetailSubscriber(this, true, this, this))
    }

    override fun initClick() {
    }

    override fun setContentView(): Int {
        return R.layout.activity_card_detail
    }

}
