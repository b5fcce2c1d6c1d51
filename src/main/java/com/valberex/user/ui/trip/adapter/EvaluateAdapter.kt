package com.valberex.user.ui.trip.adapter

import android.widget.RatingBar
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.Evaluation

class EvaluateAdapter(data: ArrayList<Evaluation>) : HFRecyclerAdapter<Evaluation>(data, R.layout.item_evaluation) {
    override fun onBind(holder: ViewHolder, position: Int, data: Evaluation) {
        // Keeps the first 10 characters of the time string; a shorter string makes substring
        // throw.
        holder.setText(R.id.tv_time, data.time.substring(0, 10))
        val score = holder.bind(R.id.rb_score) as RatingBar
        score.rating = data.fraction.toFloat()
        // Empty content shows a dash instead of a blank line.
        holder.setText(R.id.tv_content, if (data.content.isEmpty()) "——" else data.content)
    }
}
