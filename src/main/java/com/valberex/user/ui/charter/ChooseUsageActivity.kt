/*
 * Lists the strings passed in the "data" extra and returns the tapped one under the same key with
 * RESULT_OK, then finishes.
 */
package com.valberex.user.ui.charter

import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.charter.adapter.StringAdapter

class ChooseUsageActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int = R.layout.base_recyclerview_layout
    /**
     * Read lazily from the launching intent on first use, which is when initView builds the
     * adapter.
     */
    private val datas by lazy {
        intent.getStringArrayListExtra("data")
    }
    private val swipeRefreshLayout by lazy { findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout) }
    override fun initClick() {
        adapter.setOnItemClickListener { item, position ->
            setResult(Activity.RESULT_OK, intent.putExtra("data", datas[position]))
            finish()
        }
    }

    override fun initView() {
        title = "车辆用途"
        swipeRefreshLayout.setPadding(0, 2, 0, 0)
        swipeRefreshLayout.layoutManager = LinearLayoutManager(this)
        swipeRefreshLayout.mode = SwipeRefreshRecyclerLayout.Mode.None
        adapter = StringAdapter(datas)
        swipeRefreshLayout.adapter = adapter
    }

    /**
     * Assigned only in initView, so the listener in initClick needs initView to have run first, or
     * this lateinit access throws.
     */
    lateinit var adapter: StringAdapter


}
