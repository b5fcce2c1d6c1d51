/*
 * Shows a bottom-anchored two-level picker in which the first wheel lists provinces passed in the
 * arguments and the second wheel lists the regions fetched from the server for the selected
 * province. The regions load once when the view is created and again each time the first wheel
 * settles, and every load replaces the contents of `city`. On the first load the second wheel
 * restores the `cityIndex` argument; on later loads it resets to the top. Confirming passes the
 * chosen region name and both indices to the callback registered through `setCallback`, then
 * closes the dialog.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.WheelView
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.City
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class CityDialog : DialogFragment() {

    /**
     * Stays null until `setCallback` is called; while it is null, confirming only dismisses the
     * dialog.
     */
    private var callback: OnOkClick? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_region, container, false)
    }

    /**
     * Callers must put a serializable list of `City` under "province"; `getRegion` indexes this
     * list with the first wheel's selected index.
     */
    private val province: ArrayList<City> by lazy { arguments?.getSerializable("province") as ArrayList<City> }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stretches the dialog window to full width with wrapped height and pins it to the bottom
        // of the screen.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only two levels are used, so the third wheel of the shared layout is hidden.
        gone(requireView().findViewById(R.id.wv_3))
        val tvTitle =  requireView().findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "牌照所在地"
        requireView().findViewById<WheelView>(R.id.wv_1)
            .setItems(province.map { it.name })
        // `Bundle.getInt` returns 0 for an absent key, so the first province is selected when no
        // index was saved.
        requireView().findViewById<WheelView>(R.id.wv_1).setSeletion(arguments?.getInt("provinceIndex") ?: 0)
        // Loads regions for the preselected province right away, so the second wheel is filled
        // before the user touches anything.
        getRegion()
        requireView().findViewById<WheelView>(R.id.wv_1).setOnWheelViewListener { _, _ ->
            getRegion()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // Sends the region text shown on the second wheel with both indices; for example,
            // selecting province 3 and its second region gives `provinceIndex` 3 and `cityIndex`
            // 1.
            callback?.onOk(requireView().findViewById<WheelView>(R.id.wv_2).getSeletedItem(), requireView().findViewById<WheelView>(R.id.wv_1).getSeletedIndex(), requireView().findViewById<WheelView>(R.id.wv_2).getSeletedIndex())
            dismiss()
        }
    }

    /**
     * Holds the last region list returned for the current province, in the same order as the
     * second wheel's items.
     */
    internal val city = ArrayList<City>()
    // The saved city selection is applied only on the first load
    internal var isFirst = true
    /**
     * Returns early when the fragment is detached. Otherwise it queries regions by the `id` of the
     * province at the first wheel's index and refills `city` and the second wheel from the result.
     */
    private fun getRegion() {
        if(!isAdded) return
        val activity = activity as BaseActivity
        defaultScheduler(HttpManager.queryRegions(province[requireView().findViewById<WheelView>(R.id.wv_1).getSeletedIndex()].id))
            .subscribe(object : ResultDataSubscriber<ArrayList<City>>(activity) {

                override fun onSuccess(msg: String?, data: ArrayList<City>?) {
                    if (data != null && view != null) {
                        city.clear()
                        city.addAll(data)
                        if (requireView().findViewById<WheelView?>(R.id.wv_2) != null) requireView().findViewById<WheelView>(R.id.wv_2)
                            .setItems(city.map { it.name })
                        if (isFirst) {
                            isFirst = false
                            if (requireView().findViewById<WheelView?>(R.id.wv_2) != null) requireView().findViewById<WheelView>(
                                R.id.wv_2
                            )
                                .setSeletion(arguments?.getInt("cityIndex") ?: 0)
                        } else {
                            if (requireView().findViewById<WheelView?>(R.id.wv_2) != null) requireView().findViewById<WheelView>(
                                R.id.wv_2
                            )
                                .setSeletion(0)
                        }
                    }
                    // The activity's dialog is dismissed on both the success and error paths, even
                    // when `data` is null.
                    activity.dismissDialog()
                }


                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // Code 600 shows a fixed message, removes "token", "userId" and "noPhone" from
                    // preferences and opens login; other codes keep the server message.
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        activity.gotoLogin()
                    } else super.onError(code, msg)
                    activity.dismissDialog()
                }
            })
    }

    fun setCallback(callback: OnOkClick) {
        this.callback = callback
    }

    interface OnOkClick {
        /**
         * `region` is the second wheel's item text; the indices let a caller reopen the dialog
         * with the same selection.
         */
        fun onOk(region: String, provinceIndex: Int, cityIndex: Int)
    }
}
