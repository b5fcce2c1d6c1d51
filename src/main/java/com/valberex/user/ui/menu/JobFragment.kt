/*
 * Job-info tab that copies location, description, company, scale, address and company info from
 * the host activity's order into its views. It also wires the call button to the contact phone.
 * refreshUi runs when the tab first becomes visible and again from the subscriber once data
 * arrives. Until order is set, it changes nothing.
 */
package com.valberex.user.ui.menu

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.utils.SpanBuilder
import com.valberex.user.R

class JobFragment: BaseFragment() {
    override fun contentViewId(): Int {
        return R.layout.fragment_job
    }

    override fun onFirstVisibleToUser() {
        refreshUi()
    }

    fun refreshUi(){
        // The cast ties this fragment to JobDetailActivity as its host.
        val bean = (activity as JobDetailActivity).order
        bean?.let {
            findViewById<TextView>(R.id.tv_location).text = it.provinceName + it.cityName
            findViewById<TextView>(R.id.tv_describe).text = it.describe
            findViewById<TextView>(R.id.tv_company).text = it.companyName
            // bold(0, 3) covers only the three-character label prefix, leaving the value plain.
            findViewById<TextView>(R.id.tv_person_count).text = SpanBuilder("规模：${it.scale}"
            ).bold(0, 3).build()
            findViewById<TextView>(R.id.tv_address).text = SpanBuilder("地址：${it.detailAddress}"
            ).bold(0, 3).build()
            findViewById<TextView>(R.id.tv_content).text = it.companyInfo
            // Dials the contactsPhone of the order read during this refresh.
            findViewById<View>(R.id.tv_call).clickDelay { callPhone(it.contactsPhone) }
        }
    }
}
