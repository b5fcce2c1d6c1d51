/*
 * Builds a thumbnail from the listing's videoUrl and shows it in the activity's video view.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.utils.FileUtils

import com.valberex.user.network.entity.SaleBean

import kotlinx.android.synthetic.main.activity_sale_detail.*

internal class SaleDetailActivityGetSaleDetailInlinedRequestLambda1x2(private val bean: SaleBean,
                                                                     private val owner: SaleDetailActivityGetSaleDetailInlinedRequestClosure) : Runnable {
    override fun run() {
        val bitmap = FileUtils.createVideoThumbnail(bean.videoUrl)
        // The bitmap is set through runOnUiThread because views may only be changed on the main
        // thread.
        owner.saleActivity.runOnUiThread {
            owner.saleActivity.iv_video.setImageBitmap(bitmap)
        }
    }
}
