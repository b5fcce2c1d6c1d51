/*
 * Shows one car-sale listing. It reads the listing id from the intent, requests the listing detail
 * and a separate HTML block, and shows them in a banner, an image list and a WebView. The loaded
 * SaleBean is kept in order. Its status decides which action buttons refreshButton shows, and
 * onClick dispatches on the text of the tapped button. A successful return from the edit screen
 * passes RESULT_OK back to this screen's caller and reloads the detail.
 */
package com.valberex.user.ui.menu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.github.zackratos.ultimatebar.UltimateBar
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.SaleBean
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.menu.adapter.LinearImageAdapter
import com.luck.picture.lib.PictureVideoPlayActivity
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

import kotlinx.android.synthetic.main.activity_sale_detail.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

//卖车详情
class SaleDetailActivity : TransparentStatusBarActivity(), View.OnClickListener {

    /**
     * Read once, on first use; it is 0 when the launching intent has no "id" extra.
     */
    internal val id by lazy {
        intent.getLongExtra("id", 0)
    }
    /**
     * Null until the detail arrives, so the video click falls back to an empty path and the
     * more-info click may pass null.
     */
    internal var order: SaleBean? = null
    internal val bannerImgs = ArrayList<String>()
    internal val describeImgs = ArrayList<String>()
    internal val imgAdapter = LinearImageAdapter(describeImgs)

    override fun setContentView(): Int = R.layout.activity_sale_detail

    override fun initClick() {
        iv_back.setOnClickListener { finish() }
        iv_video.setOnClickListener {
            startActivity<PictureVideoPlayActivity>("videoPath" to (order?.videoUrl ?: ""), "isExternalPreviewVideo" to true)
        }
        tv_left.setOnClickListener(this)
        tv_right.setOnClickListener(this)
        tv_more_info.clickDelay {
            startActivity<CarInfoActivity>("order" to order)
        }
    }

    override fun initView() {
        titleBar.gone()
        UltimateBar.with(this).statusDark(false).create().immersionBar()
        banner.setIndicator(CircleIndicator(this))
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Positions start at zero, so with 3 images the last page reads "3/3".
                tv_banner.text = "${position + 1}/${bannerImgs.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        rv_img.layoutManager = LinearLayoutManager(this)
        rv_img.adapter = imgAdapter
        // The detail request starts before the WebView is set up, but only getH5 writes to the
        // WebView, and it is issued after the settings and both clients are assigned.
        getSaleDetail()
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            setSupportZoom(true)
            useWideViewPort = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }
        webView.webChromeClient = SaleDetailActivityInitViewClosure2()
        webView.webViewClient = SaleDetailActivityInitViewClosure3()
        getH5()
    }

    private fun getSaleDetail() {
        // Also run again from onActivityResult, so each call fetches the same id afresh.
        HttpManager.getSellingCarDetail(id).defaultScheduler()
                .subscribe(SaleDetailActivityGetSaleDetailInlinedRequestClosure(this, true, this, this))
    }

    private fun getH5() {
        HttpManager.getH5(21).defaultScheduler()
                .subscribe(SaleDetailH5Subscriber(this, true, this, this))
    }

    // Shows the action buttons that fit the current listing status
    internal fun refreshButton() {
        // All three buttons are hidden first, so a status other than 1 to 5, including null, shows
        // none and no earlier button stays visible.
        tv_left.gone()
        tv_right.gone()
        tv_refused.gone()
        when (order?.status) {
            1 -> {
                tv_left.visible()
                tv_left.text = "审核中"
            }
            2 -> {
                tv_right.visible()
                tv_right.text = "下架"
            }
            // Statuses 3 and 4 share one layout: "编辑" on the left and "上架" on the right.
            3, 4 -> {
                tv_left.visible()
                tv_right.visible()
                tv_left.text = "编辑"
                tv_right.text = "上架"
            }
            5 -> {
                tv_left.visible()
                tv_left.text = "编辑"
                tv_refused.visible()
            }
        }
    }

    override fun onClick(v: View) {
        // Dispatch goes by the label that refreshButton set, so a label changed there must be
        // changed here too. The cast holds because only tv_left and tv_right register this
        // listener.
        val action = (v as TextView).text.toString()
        when (action) {
            "编辑" -> startActivityForResult<SaleMyCarActivity>(1, "data" to order)
            "审核中" -> {}
            else -> {
                // Reached for "下架" and "上架": the dialog asks "是否确认<action>?" and hands the same
                // text to SaleDetailActivityOnClickClosure.
                val dialog = TipDialog()
                dialog.arguments = bundleOf("msg" to "是否确认$action?")
                dialog.setCallback(SaleDetailActivityOnClickClosure(this, action))
                dialog.show(supportFragmentManager, "action")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted. On RESULT_OK the result is forwarded to this screen's
        // caller and the listing is fetched again.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            getSaleDetail()
        }
    }
}
