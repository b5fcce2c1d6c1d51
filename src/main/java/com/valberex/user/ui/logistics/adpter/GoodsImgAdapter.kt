/*
 * Shows goods images in a list where an empty string marks the "add image" slot, drawn with a
 * placeholder and no delete button. Tapping delete removes that entry from the adapter's data and,
 * if the list no longer ends in an empty slot, appends one before redrawing the whole list.
 */
package com.valberex.user.ui.logistics.adpter

import android.view.View

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R

class GoodsImgAdapter(imgs: ArrayList<String>, val delAble: Boolean = true) : HFRecyclerAdapter<String>(imgs, R.layout.item_goods_img) {
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        val imgView = holder.bind<SimpleDraweeView>(R.id.iv_img)
        val delView = holder.bind<View>(R.id.iv_del)
        if (data.isEmpty()) {
            imgView.setImageResource(R.mipmap.add_img)
            delView.gone()
        } else {
            imgView.setImageURI(data)
            if (delAble) delView.visible()
            else delView.gone()
        }
        // The listener keeps the position from bind time, and the full redraw rebinds every row,
        // so each row's removal index stays current.
        delView.setOnClickListener {
            mData.removeAt(position)
            // keep an empty "add image" slot at the end
            if (mData.last().isNotEmpty()) mData.add("")
            notifyDataSetChanged()
        }

    }
}
