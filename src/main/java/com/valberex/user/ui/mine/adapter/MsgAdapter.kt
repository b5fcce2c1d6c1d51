/*
 * Binds message rows for two list kinds chosen by type: type 1 shows a logo image and uses one
 * default title, and other types hide the logo and use another default title.
 */
package com.valberex.user.ui.mine.adapter

import android.view.View
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.interfaces.OnDelCallback
import com.valberex.user.network.entity.Message

class MsgAdapter(datas: ArrayList<Message>, private val type: Int, private val callback: OnDelCallback) : HFRecyclerAdapter<Message>(datas, R.layout.item_msg) {
    override fun onBind(holder: ViewHolder, position: Int, data: Message) {
        val view = holder.bind<SimpleDraweeView>(R.id.iv_logo)
        view.visibility = if (type == 1) View.VISIBLE else View.GONE
        if (type == 1) view.setImageURI(data.img)

        // The default title replaces only an empty title; otherwise the message's own title is
        // shown.
        holder.setText(cn.sinata.xldutils.R.id.tv_title, if (data.title.isEmpty()) if (type == 1) "平台公告" else "系统提示" else data.title)
        holder.setText(R.id.tv_desc, data.content)
        holder.setText(R.id.tv_time, data.time)
        // Delete reports the position from this bind to the callback.
        holder.bind<View>(R.id.tv_del).setOnClickListener { callback.onDel(position) }
        // A read value of 2 hides iv_avatar; any other value shows it.
        holder.bind<View>(R.id.iv_avatar).visibility = if (data.read == 2) View.GONE else View.VISIBLE
    }

}
