/*
 * Shows each URL as an image; tapping one opens ImagePagerActivity with the tapped index and the
 * full URL list, so the pager can start on that image.
 */
package com.valberex.user.ui.menu.adapter

import cn.sinata.xldutils.activity.ImagePagerActivity
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.clickDelay

import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R

import java.util.ArrayList

import org.jetbrains.anko.startActivity

class LinearImageAdapter(describeImgs: ArrayList<String>) : HFRecyclerAdapter<String>(describeImgs, R.layout.item_linear_image) {
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        val imgView = holder.bind<SimpleDraweeView>(R.id.simple)
        imgView.setImageURI(data)
        imgView.clickDelay {
            // mData is the adapter's whole list, not just this item.
            imgView.context.startActivity<ImagePagerActivity>(ImagePagerActivity.POSITION to position, ImagePagerActivity.URLS to mData)
        }
    }
}
