package com.valberex.user.ui.trip.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.Rule

/**
 * The pooled ride's fare rules, in the order PinPriceRuleActivity adds them: pooled and not pooled, for 1, 2 and
 * 3 riders.
 */
class RuleAdapter(datas: ArrayList<Rule>) : HFRecyclerAdapter<Rule>(datas, R.layout.item_rule) {
    override fun onBind(holder: ViewHolder, position: Int, data: Rule) {
        holder.setText(R.id.tv_name, String.format("%d人%s", position / 2 + 1, if (position % 2 == 0) "拼成" else "未拼成"))
        holder.setText(R.id.tv_content, String.format(
            "起步价：起步价为%s元，起步包含%s公里，最多%s分钟\n里程费：超过起步里程后每公里%s元\n时长费：超过起步时长后每分钟%s元",
            data.num1, data.num2, data.num3, data.num4, data.num5
        ))
    }
}
