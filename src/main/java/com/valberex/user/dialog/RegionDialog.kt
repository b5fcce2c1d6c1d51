/*
 * Shows a bottom-anchored picker with three wheels for province, city and district. The province
 * list and starting indices come from the fragment arguments. City and district lists are fetched
 * in a cascade: a province choice loads its cities, and that success loads the districts of the
 * chosen city. The shared city list links the two fetches, and confirming passes the joined names
 * and three indices to the registered callback.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.City
import kotlinx.android.synthetic.main.dialog_region.*
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class RegionDialog : DialogFragment() {
    /**
     * The cast expects the arguments to hold a "province" list, and the first access happens in
     * onViewCreated.
     */
    private val province by lazy { arguments?.getSerializable("province") as ArrayList<City> }
    /**
     * Holds the cities of the selected province, refilled by each city fetch and read to get the
     * selected city's id for the district fetch.
     */
    internal val city = ArrayList<City>()
    private var callback: OnOkClick? = null
    /**
     * While true, fetched wheels jump to the saved cityIndex and regionIndex arguments instead of
     * index 0.
     */
    internal var isFirst = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_region, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Done here because the dialog window exists by now; it makes the sheet full width and
        // pinned to the bottom.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wv_1.setItems(province.map { it.name })
        wv_1.setSeletion(arguments?.getInt("provinceIndex") ?: 0)
        getRegion()
        // A province change reloads cities and then districts, while a city change reloads only
        // districts.
        wv_1.setOnWheelViewListener { _, _ -> getRegion() }
        wv_2.setOnWheelViewListener { _, _ -> getRegion(false) }
        tv_cancel.setOnClickListener { dismiss() }
        tv_sure.setOnClickListener {
            // The names are joined with no separator, so "A", "B" and "C" give "ABC".
            callback?.onOk(
                    wv_1.seletedItem + wv_2.seletedItem + wv_3.seletedItem,
                    wv_1.seletedIndex,
                    wv_2.seletedIndex,
                    wv_3.seletedIndex
            )
            dismiss()
        }
    }

    // isCity: load the cities of the selected province; otherwise load the districts of the selected city
    internal fun getRegion(isCity: Boolean = true) {
        // A district fetch needs a selected city id, and an empty city list has none to look up.
        if (!isCity && city.isEmpty()) {
            return
        }
        // A detached fragment has no activity to cast to BaseActivity.
        if (isAdded.not()) {
            return
        }
        val baseActivity = activity as BaseActivity
        HttpManager.queryRegions(
                if (isCity) province[wv_1.seletedIndex].id
                else city[wv_2.seletedIndex].id
        ).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<City>>(baseActivity) {
                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onSuccess(msg: String?, data: ArrayList<City>?) {
                        data?.let {
                            if (isCity) {
                                city.clear()
                                city.addAll(it)
                                // Safe calls are used because the views may be gone by the time
                                // the response arrives.
                                wv_2?.setItems(city.map { city -> city.name })
                                if (isFirst) wv_2?.setSeletion(arguments?.getInt("cityIndex") ?: 0)
                                else wv_2?.setSeletion(0)
                                // This starts the district fetch; when the province has no cities,
                                // the district wheel is cleared so it does not keep the previous
                                // city's districts.
                                if (city.isNotEmpty()) getRegion(false)
                                else {
                                    wv_3?.setItems(ArrayList())
                                    wv_3?.setSeletion(0)
                                }
                            } else {
                                wv_3?.setItems(it.map { region -> region.name })
                                if (isFirst) wv_3?.setSeletion(arguments?.getInt("regionIndex") ?: 0)
                                else wv_3?.setSeletion(0)
                                isFirst = false
                            }
                        }
                        // The activity's loading dialog is dismissed on both the success and error
                        // paths.
                        baseActivity.dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // For code 600 the message is replaced, the stored token, userId and
                        // noPhone keys are removed, and the user is sent to login.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            baseActivity.gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                        baseActivity.dismissDialog()
                    }
                })
    }

    fun setCallback(callback: OnOkClick) {
        this.callback = callback
    }

    interface OnOkClick {
        fun onOk(region: String, provinceIndex: Int, cityIndex: Int, regionIndex: Int)
    }
}
