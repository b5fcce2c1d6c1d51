/*
 * Shows exchangeable goods in a two-column grid under a header that displays the user's score. It
 * keeps the page counter and goods list that ScoreDataSubscriber reads and changes: refresh resets
 * to page 1, and load-more moves one page ahead. On error the subscriber steps the page back.
 * Opening a goods item passes the current score, and a successful result lowers the shown score by
 * the amount returned.
 */
package com.valberex.user.ui.mine

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Goods
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.ScoreGoodsAdapter

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ScoreActivity : TransparentStatusBarActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    val mSwipeRefreshLayout: SwipeRefreshRecyclerLayout by lazy { findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout) }
    /**
     * Shared with ScoreDataSubscriber, which clears it on page 1 and appends later pages.
     */
    val datas = arrayListOf<Goods>()
    val adapter = ScoreGoodsAdapter(datas)
    private val header by lazy { layoutInflater.inflate(R.layout.header_score, mSwipeRefreshLayout, false) }
    /**
     * Kept as the text received in the "score" extra and parsed back to a number only when a
     * purchase result arrives.
     */
    private var score = ""

    override fun setContentView() = R.layout.base_recyclerview_layout

    override fun initClick() {
        adapter.setOnItemClickListener { view, i ->
            startActivityForResult<GoodsDetailActivity>(1, "id" to datas[i].id, "score" to score)
        }
    }

    override fun initView() {
        titleBar.addRightButton("兑换记录", 0, View.OnClickListener {
            startActivity<RecordActivity>("type" to 4)
        })
        mSwipeRefreshLayout.backgroundColorResource = R.color.white
        // 14dp side padding, set in code because the layout is the shared
        // base_recyclerview_layout.
        mSwipeRefreshLayout.setPadding(dip(14), 0, dip(14), 0)
        mSwipeRefreshLayout.setLayoutManager(GridLayoutManager(this, 2))
        mSwipeRefreshLayout.setAdapter(adapter)
        mSwipeRefreshLayout.setOnRefreshListener(this)
        adapter.setHeaderView(header)
        // Read before getData so the header and item clicks have the score from the start.
        score = intent.getStringExtra("score")
        header.findViewById<TextView>(R.id.tv_score).text = score
        getData()
    }

    /**
     * Read by ScoreDataSubscriber to choose between clearing and appending, and decremented there
     * on failure.
     */
    var page = 1

    private fun getData() {
        // This activity fills the subscriber's activity, helper and target slots.
        HttpManager.queryGoods(page).defaultScheduler().subscribe(ScoreDataSubscriber(this, true, this, this, this))
    }

    override fun onRefresh() {
        page = 1
        getData()
    }

    override fun onLoadMore() {
        // Advanced before the request. If it fails, the subscriber moves it back, so the next
        // load-more asks for the same page again.
        page++
        getData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == RESULT_OK && data != null && requestCode == 1) {
            // Subtracts the spent amount, defaulting to 0: with score "500" and a returned 120,
            // the header shows "380".
            score = (score.toInt() - data.getIntExtra("score",0)).toString()
            header.findViewById<TextView>(R.id.tv_score).text = score
        }
    }
}
