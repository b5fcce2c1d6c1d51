/*
 * Shows a list of lines passed in through the "data" extra. What a tap does depends on isScan. In
 * scan mode the chosen line goes back to the caller. Otherwise ShiftActivity opens with the line
 * plus the start and end city names and ids copied from this activity's own intent. A receiver
 * registered in initView for the crossOrderSuccess action closes this screen, and onDestroy
 * unregisters it.
 */
package com.valberex.user.ui.crosscity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.network.entity.Line
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.crosscity.adapter.LineAdapter
import org.jetbrains.anko.startActivity

class ChooseLineActivity : TransparentStatusBarActivity() {
    private val lvLine by lazy { findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout) }
    private val datas: ArrayList<Line> by lazy { intent.getParcelableArrayListExtra<Line>("data") }
    private val adapter by lazy { LineAdapter(datas) }
    private val isScan by lazy { intent.getBooleanExtra("isScan", false) }
    private var receiver: BroadcastReceiver? = null

    override fun setContentView(): Int {
        return R.layout.base_recyclerview_layout
    }

    override fun initClick() {
        adapter.setOnItemClickListener { _, position ->
            if (isScan) {
                // The line is put onto the incoming intent, and that whole intent is returned, so
                // the caller also gets back the extras it sent.
                setResult(RESULT_OK, intent.putExtra("line", datas[position]))
                finish()
            } else {
                startActivity<ShiftActivity>("data" to datas[position], "startCity" to intent.getStringExtra("startCity"),
                        "endCity" to intent.getStringExtra("endCity"), "startId" to intent.getIntExtra("startId", 0),
                        "endId" to intent.getIntExtra("endId", 0))
            }
        }
    }

    override fun initView() {
        setTitle("选择线路")

        lvLine.setPadding(0, 2, 0, 0)
        lvLine.setLayoutManager(LinearLayoutManager(this))
        // All rows come from the intent, and nothing is fetched or reloaded on this screen.
        lvLine.setMode(SwipeRefreshRecyclerLayout.Mode.None)
        lvLine.setAdapter(adapter)

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                finish()
            }
        }
        registerReceiver(receiver, IntentFilter("crossOrderSuccess"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // receiver stays null unless initView ran, so the null check skips unregistering a
        // receiver that was never registered.
        receiver?.let {
            unregisterReceiver(it)
        }
    }
}
