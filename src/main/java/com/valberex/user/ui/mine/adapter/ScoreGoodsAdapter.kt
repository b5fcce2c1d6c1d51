/*
 * Binds points-shop goods into rows showing the name, the points price and an image loaded from a
 * URL.
 */
package com.valberex.user.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.Goods
import java.util.ArrayList

class ScoreGoodsAdapter(datas: ArrayList<Goods>) : HFRecyclerAdapter<Goods>(datas, R.layout.item_goods) {
    override fun onBind(holder: ViewHolder, position: Int, data: Goods) {
        holder.setText(R.id.tv_name,data.name)
        // %d accepts only an integral value; for example, integral 200 becomes "200积分".
        holder.setText(R.id.tv_score,String.format("%d积分",data.integral))
        val img = holder.bind<SimpleDraweeView>(R.id.img)
        // The image is loaded from data.url through Fresco's SimpleDraweeView.
        img.setImageURI(data.url)
    }

}
