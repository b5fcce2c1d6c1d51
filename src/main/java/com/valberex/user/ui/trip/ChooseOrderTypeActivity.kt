/*
 * Lists the trip types offered by the driver in the "driver" extra, leaving out any whose name
 * contains "物流", and opens the ordering screen for the tapped type. initView must build the
 * adapter before initClick runs, because adapter is lateinit. The click handler maps a tapped
 * position back to its entry through the same name filter used to build the list.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.network.entity.DriverInfo
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.crosscity.TargetCrossOrderActivity
import com.valberex.user.ui.charter.adapter.StringAdapter
import org.jetbrains.anko.startActivityForResult

/**
 * 选择出行方式界面
 */
class ChooseOrderTypeActivity : TransparentStatusBarActivity() {
    private val driver by lazy { intent.getParcelableExtra<DriverInfo>("driver") }

    private val swipeRefreshLayout by lazy { findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout) }
    lateinit var adapter: StringAdapter
    override fun setContentView() = R.layout.base_recyclerview_layout

    override fun initClick() {
        adapter.setOnItemClickListener { _, position ->
            // positions refer to the list shown, which leaves out the logistics entries
            val function = driver.list.filter { !it.name.contains("物流") }[position]
            // Id 3 opens TargetCrossOrderActivity with only the driver. Every other id opens
            // TargetOrderActivity with the type and the start name and coordinates passed on, and
            // missing coordinates default to 0.0.
            if (function.id == 3) {
                startActivityForResult<TargetCrossOrderActivity>(1, "driver" to driver)
            } else {
                startActivityForResult<TargetOrderActivity>(1, "driver" to driver,
                        "type" to function.id,
                        "startName" to intent.getStringExtra("startName"),
                        "startLat" to intent.getDoubleExtra("startLat", 0.0),
                        "startLon" to intent.getDoubleExtra("startLon", 0.0))
            }
        }
    }

    override fun initView() {
        setTitle("选择出行方式")
        swipeRefreshLayout.layoutManager = LinearLayoutManager(this)
        // The list is built once from the intent, so refresh and load-more are turned off.
        swipeRefreshLayout.setMode(SwipeRefreshRecyclerLayout.Mode.None)
        // This filter must match the one in initClick, or a tap would resolve to a different entry
        // from the row shown.
        val lists = driver.list.map { it.name }.filter { !it.contains("物流") }
        adapter = StringAdapter(ArrayList(lists))
        swipeRefreshLayout.adapter = adapter
        if (lists.isEmpty()) {
            swipeRefreshLayout.setLoadMoreText("暂无可选类型")
        }
    }

    /**
     * Any RESULT_OK from either ordering screen closes this one, and this screen sets no result of
     * its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
