/*
 * Shows a share screen whose action button opens a ShareDialog. Picking a channel there shares a
 * fixed invitation text, a title, an icon and a personal link through ShareUtils. The link is
 * built by filling the stored user id into Apis.SHARE_URL. The activity itself is passed as the
 * share listener, and every listener callback is left empty.
 */
package com.valberex.user.ui.mine

import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.dialog.ShareDialog
import com.valberex.user.network.Apis
import com.valberex.user.ui.TransparentStatusBarActivity
import com.share.utils.ShareUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

/**
 * 类描述：分享给好友
 */
class ShareAppActivity : TransparentStatusBarActivity(), UMShareListener {
    override fun setContentView(): Int {
        return R.layout.activity_share
    }

    override fun initClick() {
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            val dialog = ShareDialog()
            dialog.setCallback(object : ShareDialog.Callback {
                override fun onOk(way: Int) {
                    // Dialog choice 0 maps to WeChat and 1 maps to QQ; any other value falls
                    // through to the generic share panel.
                    val media = if (way == 0) SHARE_MEDIA.WEIXIN else if (way == 1) SHARE_MEDIA.QQ else SHARE_MEDIA.MORE
                    val format = String.format(Apis.SHARE_URL, SPUtils.instance().getInt("userId"))
                    ShareUtils.share(this@ShareAppActivity, media, "新版“畅途”隆重上线，下载注册即送打车券。", "畅途", format, UMImage(this@ShareAppActivity, R.mipmap.share_icon), this@ShareAppActivity, "")
                    // The dialog is dismissed only after the share call has been started, so it
                    // closes whichever channel was picked.
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "share")
        }
    }

    override fun initView() {
        setTitle("分享")
    }

    /**
     * No share outcome is acted on, so the user gets no feedback from this screen on success,
     * cancel or failure.
     */
    override fun onResult(p0: SHARE_MEDIA?) {

    }

    override fun onCancel(p0: SHARE_MEDIA?) {

    }

    override fun onStart(p0: SHARE_MEDIA?) {

    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
    }

}
