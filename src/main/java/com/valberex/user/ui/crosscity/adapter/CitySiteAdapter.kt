/*
 * Renders each City as a row showing its name and a FlowLayout with one tappable label per site.
 * Each tap reports the tapped site and the name of its city through the OnSiteClick callback.
 */
package com.valberex.user.ui.crosscity.adapter

import android.view.LayoutInflater
import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.valberex.user.R
import com.valberex.user.network.entity.City
import com.valberex.user.network.entity.Site
import com.valberex.user.views.FlowLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

class CitySiteAdapter(datas:ArrayList<City>,private val callback:OnSiteClick):
    HFRecyclerAdapter<City>(datas,R.layout.item_city_site){
    override fun onBind(holder: ViewHolder, position: Int, data: City) {
        holder.setText(R.id.tv_name,data.name)
        holder.bind<FlowLayout>(R.id.fl_site).run{
            // Rows are recycled, so the previous city's labels must be cleared first; otherwise
            // they would pile up with this city's labels.
            removeAllViews()
            data.sites.forEach{ site->
                addView((LayoutInflater.from(context).inflate(R.layout.item_site,null) as TextView)
                    .apply {
                        text = site.name
                        onClick { callback.onSiteClick(site,data.name) }
                    }
                )

            }
        }
    }
    interface OnSiteClick{
        fun onSiteClick(site: Site, city: String)
    }
}
