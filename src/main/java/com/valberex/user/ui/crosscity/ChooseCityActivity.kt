/*
 * Lets the user pick a site grouped by city and hands it back to the caller through setResult.
 * initView sets the title and list, then getData queries sites. CitySiteSubscriber fills the
 * shared letters, allData and datas lists and builds the letter tabs. Tapping a site returns its
 * id, name and city, then finishes.
 */
package com.valberex.user.ui.crosscity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.City
import com.valberex.user.network.entity.Site
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.crosscity.adapter.CitySiteAdapter
import kotlinx.android.synthetic.main.activity_choose_city_2.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChooseCityActivity : TransparentStatusBarActivity() {
    /**
     * A missing extra reads as 0. That selects the first title and makes getData query with a null
     * id.
     */
    private val startId: Int by lazy {
        intent.getIntExtra("startId", 0)
    }

    internal var letterIndex = 0

    /**
     * Index 0 is the catch-all tab. The subscriber appends initials after it, and selecting index
     * 0 shows every city.
     */
    internal val letters = arrayListOf("全部")
    internal val allData = ArrayList<City>()
    internal val datas = ArrayList<City>()
    internal val adapter = CitySiteAdapter(datas, object : CitySiteAdapter.OnSiteClick {
        override fun onSiteClick(site: Site, city: String) {
            setResult(RESULT_OK, Intent().putExtra("id", site.id).putExtra("name", site.name).putExtra("city", city))
            finish()
        }
    })

    override fun setContentView(): Int = R.layout.activity_choose_city_2

    override fun initClick() {
        tv_cancel.onClick { finish() }
    }

    override fun initView() {
        setTitle(if (startId == 0) "选择起点城市" else "选择终点城市")
        lv_city.layoutManager = LinearLayoutManager(this)
        lv_city.adapter = adapter

        getData()
    }

    private fun getData() {
        HttpManager.querySite(if (startId == 0) null else startId)
                .defaultScheduler()
                .subscribe(CitySiteSubscriber(this, true, this, this))
    }
}
