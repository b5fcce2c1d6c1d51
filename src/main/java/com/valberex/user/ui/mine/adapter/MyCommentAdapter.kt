/*
 * Binds a user's comment history into list rows, each with a preview of the listing the comment
 * belongs to. Each record's type chooses how its orderInfo JSON string is parsed with Gson: as a
 * rental (1), a sale (2) or a wanted post (3). The parsed bean fills the preview views. Then the
 * isReply flag, fixed at construction, picks the layout for every row. Reply rows show both names
 * coloured and hide delete. Otherwise the row shows the plain comment and its delete button sends
 * the row position to the callback. Rows are recycled, so each branch sets the visibility of every
 * view it uses.
 */
package com.valberex.user.ui.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.R as XldR
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.interval
import cn.sinata.xldutils.utils.parserTime
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.entity.CommentBean
import com.valberex.user.network.entity.RentBean
import com.valberex.user.network.entity.SaleBean
import com.valberex.user.network.entity.WantedBean
import com.valberex.user.views.FlowLayout
import java.util.ArrayList

class MyCommentAdapter(list: ArrayList<CommentBean>, private val isReply: Boolean,val callback: StringCallback) : HFRecyclerAdapter<CommentBean>(list, R.layout.item_my_comment) {

    /**
     * One Gson instance is kept and reused for every bind, rather than built per row.
     */
    private val gson = Gson()
    override fun onBind(holder: ViewHolder, position: Int, data: CommentBean) {
        val delView = holder.bind<View>(R.id.iv_del)
        val imgView = holder.bind<SimpleDraweeView>(R.id.iv_img)
        val replyTagTv = holder.bind<TextView>(R.id.tv_type_tag)
        val titleTv = holder.bind<TextView>(XldR.id.tv_title)
        val priceTagTv = holder.bind<TextView>(R.id.tv_type)
        val saleInfoTv = holder.bind<TextView>(R.id.tv_sale_info)
        val addressTv = holder.bind<TextView>(R.id.tv_address)
        val tags = holder.bind<FlowLayout>(R.id.ll_tag)
        // createTime is parsed and then shown as a time relative to now.
        holder.setText(R.id.tv_time, interval(parserTime(data.createTime)))
        when (data.type) {
            1 -> {
                // For a rental, orderInfo is a JSON string that is deserialised on every bind.
                val rentBean = gson.fromJson<RentBean>(data.orderInfo, RentBean::class.java)
                imgView.visible()
                priceTagTv.visible()
                // imgUrl is a comma-separated list and only the first entry is shown, so
                // "a.jpg,b.jpg" loads "a.jpg".
                imgView.setImageURI(rentBean.imgUrl.split(",").firstOrNull())
                priceTagTv.setBackgroundResource(R.drawable.bg_type_tag)
                // A userType of 3 gets the enterprise-vehicle label; every other value, including
                // unknown ones, gets the personal-vehicle label.
                priceTagTv.text = if (rentBean.userType == 3) "企业车辆" else "个人车辆"
                titleTv.text = rentBean.title
                holder.setText(R.id.tv_price, "${rentBean.rentMoney}元/天")
                tags.gone()
                saleInfoTv.gone()
                addressTv.visible()
                // Province, city and street are joined with no separator.
                addressTv.text = "${rentBean.provinceName}${rentBean.cityName}${rentBean.addres}"
            }
            2 -> {
                val saleBean = gson.fromJson<SaleBean>(data.orderInfo, SaleBean::class.java)
                imgView.visible()
                priceTagTv.visible()
                imgView.setImageURI(saleBean.imgUrl.split(",").firstOrNull())
                // The green tag background tells a sale row apart from a rental row, which
                // otherwise sets the same views.
                priceTagTv.setBackgroundResource(R.drawable.bg_type_tag_green)
                priceTagTv.text = if (saleBean.userType == 3) "企业车辆" else "个人车辆"
                titleTv.text = saleBean.title
                holder.setText(R.id.tv_price, saleBean.money)
                tags.gone()
                saleInfoTv.visible()
                addressTv.gone()
                // Mileage is shown in units of ten thousand kilometres, and the licensing date has
                // its dashes turned into slashes, so "2019-05" becomes "2019/05".
                saleInfoTv.text = "${saleBean.mileage}万公里/${saleBean.licensingTime.replace("-", "/")}/${saleBean.cityName}"
            }
            3 -> {
                val wantedBean = gson.fromJson<WantedBean>(data.orderInfo, WantedBean::class.java)
                imgView.gone()
                priceTagTv.gone()
                addressTv.gone()
                saleInfoTv.gone()
                titleTv.text = wantedBean.title
                holder.setText(R.id.tv_price, "${wantedBean.startSalary}-${wantedBean.endSalary}元/月")
                tags.visible()
                // Old tags are cleared first, because a recycled row still holds the tags of the
                // item it showed before.
                tags.removeAllViews()
                // Welfare is a comma-separated list; empty pieces are dropped, so "a,,b," yields
                // two tags.
                wantedBean.welfare.split(",").filter { it.isNotEmpty() }.forEach {
                    // The tag is inflated with no parent, so the layout attributes on item_tag's
                    // root are not applied when it is added.
                    val tagTv = LayoutInflater.from(context).inflate(R.layout.item_tag, null) as TextView
                    tagTv.text = it
                    tags.addView(tagTv)
                }
            }
        }

        if (isReply) {
            replyTagTv.visible()
            // The text is "A回复B:content". The first range covers A. The second starts two
            // characters after A to skip 回复, and ends one past B. For example, A="Li" and B="Wang"
            // give the ranges 0–2 and 4–9.
            replyTagTv.text = SpanBuilder("${data.userName}回复${data.replyUserName}:${data.content}")
                    .color(context, 0, data.userName.length, R.color.colorPrimary)
                    .color(context, data.userName.length + 2, data.userName.length + data.replyUserName.length + 3, R.color.colorPrimary)
                    .build()

            // The quoted reply is "B:replyContent", and its coloured range runs to B's length plus
            // one so that the colon is included.
            holder.setText(R.id.tv_comment, SpanBuilder("${data.replyUserName}:${data.replyUserContent}")
                    .color(context, 0, data.replyUserName.length + 1, R.color.colorPrimary)
                    .build())
            // Delete is hidden on reply rows, so only the user's own comments can be removed here.
            delView.gone()
        } else {
            holder.setText(R.id.tv_comment, data.content)
            // The position captured at bind time is passed to the callback as a decimal string.
            delView.clickDelay { callback.onRlt(position.toString()) }
        }
    }
}
