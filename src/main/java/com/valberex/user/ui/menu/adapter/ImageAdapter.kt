/*
 * Binds image URLs into thumbnails with a delete button; tapping delete sends the row index as a
 * string through callback, which the owner must set or the tap does nothing.
 */
package com.valberex.user.ui.menu.adapter

import android.view.View

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback

import java.util.ArrayList

class ImageAdapter(imgs: ArrayList<String>) : HFRecyclerAdapter<String>(imgs, R.layout.item_img) {
    var callback: StringCallback? = null
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        holder.apply {
            val imgView = bind<SimpleDraweeView>(R.id.simple)
            val delView = bind<View>(R.id.iv_del)
            imgView.setImageURI(data)
            // An empty entry hides the delete button and gets no listener, so only rows holding a
            // URL can be removed.
            delView.visibility = if (data.isNotEmpty()) {
                delView.setOnClickListener { callback?.onRlt(position.toString()) }
                View.VISIBLE
            } else View.GONE
        }
    }

}
