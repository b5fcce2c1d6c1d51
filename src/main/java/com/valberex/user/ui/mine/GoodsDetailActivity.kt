/*
 * Shows one goods item, loaded by the "id" extra, and lets the user redeem it with points.
 * initView sets up the WebView for HTML instructions and calls getData, which fills in the image,
 * name, point cost and instructions and stores the cost in score. The action button compares that
 * cost with the user's points from the "score" string extra. It either shows an
 * insufficient-points dialog or opens CommitGoodsActivity with request code 1. A RESULT_OK from
 * there is passed on to this screen's caller together with the item's cost.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Goods
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_goods.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class GoodsDetailActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int = R.layout.activity_goods

    /**
     * The user's point balance, parsed from a string extra on first use.
     */
    private val totalScore: Int by lazy { intent.getStringExtra("score").toInt() }
    private val id by lazy { intent.getIntExtra("id", 0) }

    override fun initClick() {
        tv_action.onClick {
            // score stays -1 until getData succeeds, so taps before the item loads do nothing.
            if (score != -1) {
                when {
                    // Example: a balance of 50 against a cost of 80 shows the failure dialog; a
                    // balance of 100, or an equal balance, opens CommitGoodsActivity.
                    totalScore < score -> {
                        TipDialog().apply {
                            arguments = bundleOf(
                                    "msg" to "兑换失败，积分不足！",
                                    "isAlert" to true
                            )
                        }.show(supportFragmentManager, "error")
                    }
                    else -> startActivityForResult<CommitGoodsActivity>(1, "id" to id)
                }
            }

        }
    }

    override fun initView() {
        webView.settings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            setSupportZoom(true)
            useWideViewPort = true//将图片调整到适合webview的大小
            loadWithOverviewMode = true // 缩放至屏幕的大小
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING//支持内容重新布局
        }
        //加载客户端
        webView.webChromeClient = object : WebChromeClient() {

        }
        webView.webViewClient = object : WebViewClient() {

        }
        getData()
    }

    /**
     * Point cost of the item, copied from Goods.integral; -1 means not loaded yet.
     */
    var score = -1

    private fun getData() {
        HttpManager.queryGoodsInfo(id).defaultScheduler().subscribe(object : ResultDataSubscriber<Goods>(this) {
            override fun onSuccess(msg: String?, data: Goods?) {
                data?.run {
                    iv_goods.setImageURI(url)
                    tv_name.text = name
                    tv_score.setText(String.format("%d积分", integral))
                    // The instructions are HTML text loaded with a null base URL, so relative
                    // links or image paths in it have nothing to resolve against.
                    webView.loadDataWithBaseURL(null, instructions, "text/html; charset=utf-8", "utf-8", null)
                    score = integral
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true
            override fun onError(code: Int, msg: String) {
                // Code 600 shows a re-login prompt, clears the stored token, userId and noPhone
                // keys and opens login; other codes keep the server message.
                if (code == 600) {
                    super.onError(code, "您的身份已过期，请重新登录")
                    SPUtils.instance()
                            .remove("token")
                            .remove("userId")
                            .remove("noPhone")
                            .apply()
                    gotoLogin()
                } else {
                    super.onError(code, msg)
                }
                dismissDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code qualifies. The item cost is put into this activity's own intent under
        // "score" and returned, while this screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, intent.putExtra("score", score))
        }
    }

}
