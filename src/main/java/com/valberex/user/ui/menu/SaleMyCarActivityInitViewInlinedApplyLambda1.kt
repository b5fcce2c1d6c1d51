/*
 * Builds the thumbnail for the video in bean off the main thread, then shows it in iv_video.
 */
package com.valberex.user.ui.menu

import android.widget.ImageView

import cn.sinata.xldutils.utils.FileUtils
import com.valberex.user.R
import com.valberex.user.network.entity.SaleBean

internal class SaleMyCarActivityInitViewInlinedApplyLambda1(private val bean: SaleBean, private val activity: SaleMyCarActivity) : Runnable {
    override fun run() {
        val bitmap = FileUtils.createVideoThumbnail(bean.videoUrl)
        // The view may only be touched on the UI thread, so the bitmap is handed back through
        // runOnUiThread.
        activity.runOnUiThread {
            activity.findViewById<ImageView>(R.id.iv_video).setImageBitmap(bitmap)
        }
    }
}
