/*
 * Feeds a banner carousel with ad images. Each page is a Fresco drawee view that fills its parent
 * and has rounded corners. Binding loads the message's imgUrl into it. The holder keeps the view
 * typed as ImageView, so binding casts it back.
 */
package com.valberex.user.ui.trip.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.network.entity.Message
import com.valberex.user.views.textbanner.utils.DisplayUtils
import com.youth.banner.adapter.BannerAdapter

class AdsAdapter(datas: ArrayList<Message>) : BannerAdapter<Message, AdsAdapter.AdsViewHolder>(datas) {
    class AdsViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView

        init {
            imageView = view
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): AdsViewHolder {
        val imageView = SimpleDraweeView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val roundingParams = RoundingParams()
        // Converts the 8dp radius to pixels for this screen; at density 2 this gives 16px.
        roundingParams.setCornersRadius(DisplayUtils.dip2px(parent.context, 8f).toFloat())
        val hierarchy = GenericDraweeHierarchyBuilder(parent.context.resources).build()
        hierarchy.roundingParams = roundingParams
        imageView.hierarchy = hierarchy
        return AdsViewHolder(imageView)
    }

    override fun onBindView(holder: AdsViewHolder, data: Message, position: Int, size: Int) {
        // onCreateHolder always wraps a SimpleDraweeView, which this cast relies on.
        val imageView = holder.imageView as SimpleDraweeView
        imageView.setImageURI(data.imgUrl)
    }

}
