/*
 * Binds RentBean listings into cards with title, first image, state, daily price, owner type,
 * address and a call button. A given callback adds a delete button for statuses 3 to 5 that
 * reports the row index as a string; without one the state label is hidden.
 */
package com.valberex.user.ui.menu.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.gone

import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.entity.RentBean

import java.util.ArrayList

import org.jetbrains.anko.setTextColorResource

class RentAdapter(list: ArrayList<RentBean>, val callback: StringCallback? = null)
    : HFRecyclerAdapter<RentBean>(list, R.layout.item_rent) {
    override fun onBind(holder: ViewHolder, position: Int, data: RentBean) {
        holder.setText(R.id.tv_title, data.title)
        holder.bind<SimpleDraweeView>(R.id.simple)
                .setImageURI(data.imgUrl.split(",").firstOrNull())
        holder.setText(R.id.tv_type, data.stateStr)
        holder.bind<TextView>(R.id.tv_type).setTextColorResource(if (data.status == 5) R.color.color_text_price else R.color.white)
        // rentMoney is converted to a double and printed with two decimals, e.g. 12.5 becomes
        // "12.50元/天".
        holder.setText(R.id.tv_price, "%.2f元/天".format(data.rentMoney.toDouble()))
        // userType 3 gets the enterprise label; any other value gets the personal one.
        holder.setText(R.id.tv_entreprise, if (data.userType == 3) "企业车辆" else "个人车辆")
        holder.setText(R.id.tv_address, data.provinceName + data.cityName + data.addres)
        holder.bind<View>(R.id.iv_phone).setOnClickListener {
            (context as BaseActivity).callPhone(data.contactsPhone)
        }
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
