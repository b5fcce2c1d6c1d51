package com.valberex.user.ui.menu

import android.widget.ImageView
import cn.sinata.xldutils.utils.FileUtils
import com.valberex.user.R
import com.valberex.user.network.entity.RentBean

/**
 * Builds the video thumbnail off the main thread and shows it in the video view.
 **/
internal class RentMyCarActivityInitViewInlinedApplyLambda1(val bean: RentBean,val activity: RentMyCarActivity): Runnable{
    override fun run() {
        val bitmap= FileUtils.createVideoThumbnail(bean.videoUrl)
        activity.runOnUiThread {
            activity.findViewById<ImageView>(R.id.iv_video).setImageBitmap(bitmap)
        }
    }

}
