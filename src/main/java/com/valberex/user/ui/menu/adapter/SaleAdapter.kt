/*
 * Binds SaleBean listings into cards with title, first image, price, owner type and a summary
 * line. As in the rent list, a given callback shows the state label and a delete button for
 * statuses 3 to 5, while no callback hides the label.
 */
package com.valberex.user.ui.menu.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.gone

import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.entity.SaleBean

import java.util.ArrayList

import org.jetbrains.anko.setTextColorResource

class SaleAdapter(list: ArrayList<SaleBean>, val callback: StringCallback? = null)
    : HFRecyclerAdapter<SaleBean>(list, R.layout.item_sale) {
    override fun onBind(holder: ViewHolder, position: Int, data: SaleBean) {
        holder.setText(R.id.tv_title, data.title)
        holder.bind<SimpleDraweeView>(R.id.simple)
                .setImageURI(data.imgUrl.split(",").firstOrNull())
        holder.bind<TextView>(R.id.tv_type).setTextColorResource(if (data.status == 5) R.color.color_text_price else R.color.white)
        holder.setText(R.id.tv_price, data.money)
        holder.setText(R.id.tv_entreprise, if (data.userType == 3) "企业车辆" else "个人车辆")
        // Joins mileage with its ten-thousand-km unit, the licensing time with dashes turned into
        // slashes, and the city, all separated by slashes.
        holder.setText(R.id.tv_describe3, data.mileage + "万公里/" + data.licensingTime.replace("-", "/") + "/" + data.cityName)
        if (callback == null) {
            holder.bind<TextView>(R.id.tv_type).gone()
        } else {
            holder.setText(R.id.tv_type, data.stateStr)
            val imgDel = holder.bind<View>(R.id.iv_del)
            imgDel.visibility = if (data.status in 3..5) View.VISIBLE else View.GONE
            imgDel.clickDelay {
                callback?.onRlt(position.toString())
            }
        }
    }
}
