/*
 * Handles the site query for ChooseCityActivity by writing straight into that activity's lists and
 * views. On success it sorts the cities by initial and adds each new initial to letters. It then
 * inflates one checkable tab per letter into fl_letter and copies the cities into allData and
 * datas. A tab tap refilters datas from allData. An error with code 600 clears the stored login
 * keys and sends the user to log in. Both success and error close the dialog.
 */
package com.valberex.user.ui.crosscity

import android.widget.CheckedTextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.valberex.user.R
import com.valberex.user.network.entity.City
import kotlinx.android.synthetic.main.activity_choose_city_2.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CitySiteSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val cityActivity: ChooseCityActivity)
    : ResultDataSubscriber<ArrayList<City>>(helper) {
    override fun onSuccess(msg: String?, data: ArrayList<City>?) {
        data?.let { cities ->
            if (cities.isEmpty()) cityActivity.tv_empty.visible()
            // Sorting first makes letters gain initials in order. For example, cities with
            // initials C, A, C give tabs for all, A and C.
            if (cities.size > 1) cities.sortBy { it.initial }
            cities.forEach {
                val initial = it.initial
                // Duplicates are skipped, so each initial gets exactly one tab.
                if (!cityActivity.letters.contains(initial))
                    cityActivity.letters.add(initial)
            }
            cityActivity.letters.forEachIndexed { index, letter ->
                cityActivity.layoutInflater.inflate(R.layout.item_letter, null).let {
                    val view = it as CheckedTextView
                    view.text = letter
                    view.isChecked = index == 0
                    view.onClick {
                        // Tapping the current tab does nothing. Otherwise the old tab is unchecked
                        // by its position in fl_letter. That position matches letters because the
                        // tabs are added in the same order.
                        if (index != cityActivity.letterIndex) {
                            view.isChecked = true
                            (cityActivity.fl_letter.getChildAt(cityActivity.letterIndex) as CheckedTextView).isChecked = false
                            cityActivity.letterIndex = index

                            cityActivity.datas.clear()
                            if (cityActivity.letterIndex == 0)
                                cityActivity.datas.addAll(cityActivity.allData)
                            else cityActivity.datas.addAll(cityActivity.allData.filter { it.initial == cityActivity.letters[cityActivity.letterIndex] })
                            cityActivity.adapter.notifyDataSetChanged()
                        }
                    }
                    cityActivity.fl_letter.addView(view)
                }
            }
            cityActivity.allData.addAll(cities)
            cityActivity.datas.addAll(cities)
            cityActivity.adapter.notifyDataSetChanged()
        }

        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)

        activity.dismissDialog()
    }
}
