/*
 * Binds each service record row: the time as plain text, then the question and the reply, each
 * behind a speaker label whose characters are coloured and bolded by SpanBuilder. An empty answer
 * leaves the reply view empty instead of showing a bare label.
 */
package com.valberex.user.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.SpanBuilder

import com.valberex.user.R
import com.valberex.user.network.entity.ServiceRecord

import java.util.ArrayList

class ServiceRecordAdapter(datas: ArrayList<ServiceRecord>) :
    HFRecyclerAdapter<ServiceRecord>(datas, R.layout.item_service_record) {


    override fun onBind(holder: ViewHolder, position: Int, data: ServiceRecord) {
        with(data) {
            holder.setText(R.id.tv_time, insertTime)
            val que = String.format("我：%s", content)
            holder.setText(
                R.id.tv_question,
                SpanBuilder(que).color(context, 0, 2, R.color.textColor).bold(0, 2).build()
            )
            // The span range 0 to 3 covers exactly the three-character reply label, as 0 to 2 does
            // the question label, so changing either label text means changing its range too.
            val ansS = if (answer.isEmpty()) "" else {
                val ans = String.format("客服：%s", answer)
                SpanBuilder(ans).color(context, 0, 3, R.color.textColor).bold(0, 3).build()
            }
            holder.setText(R.id.tv_answer, ansS)
        }
    }
}
