/*
 * A charter booking form that collects time, duration, vehicle type, usage, passenger count and
 * contact details, and shows an estimated price range. Vehicle type and usage come back from child
 * activities through onActivityResult under request codes 1021 and 1022. A vehicle type result
 * stores the price bounds and calls calculate, which needs both carTypeId and day to be non-zero
 * before it writes a price. The dispatch phone is loaded from the server when the fragment first
 * becomes visible, and clearData resets the form so another booking can be entered.
 */
package com.valberex.user.ui.charter

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.dialog.AlertDialog
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Phone
import com.valberex.user.ui.MainActivity
import com.valberex.user.utils.IntegerInputFilter
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivityForResult

class CharterFragment : BaseFragment() {
    /**
     * Zero means no vehicle type has been chosen yet, and calculate skips the price while it is
     * zero.
     */
    internal var carTypeId = 0
    var day = 0
    /**
     * Per-day price bounds from the chosen vehicle type; a missing extra leaves them at 0.
     */
    private var min = 0
    private var max = 0
    override fun contentViewId(): Int = R.layout.fragment_charter

    val days = arrayListOf("一天", "两天", "三天", "四天", "五天", "六天", "七天")

    override fun onFirstVisibleToUser() {
        // Assigning the array replaces any filters the layout already set on the count field.
        view!!.findViewById<EditText>(R.id.et_count).filters = arrayOf(IntegerInputFilter(999))
        getPhone()
        view!!.findViewById<TextView>(R.id.tv_rule).onClick {
            getRule()
        }
        view!!.findViewById<TextView>(R.id.tv_time).onClick(handler = CharterFragmentOnFirstVisibleToUserClosure2(this))
        view!!.findViewById<TextView>(R.id.tv_duration).onClick {
            // The isAdded check stops a second tap from showing the dialog again while it is
            // already on screen.
            if (!singleWheelDialog.isAdded)
                singleWheelDialog.show(fragmentManager!!, "count")
        }
        view!!.findViewById<TextView>(R.id.tv_type).onClick {
            startActivityForResult<CharterTypeActivity>(1021)
        }
        view!!.findViewById<TextView>(R.id.tv_usage).onClick {
            startActivityForResult<ChooseUsageActivity>(1022, "data" to arrayListOf("旅游", "商务", "会议"))
        }
        view!!.findViewById<TextView>(R.id.tv_action).onClick(handler = CharterFragmentOnFirstVisibleToUserClosure6(this))
    }

    private fun getPhone() {
        HttpManager.queryPhones(OkApplication.chooseCityCode)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ArrayList<Phone>>(this) {
                override fun isShowToast(): Boolean = true
                override fun onSuccess(msg: String?, data: ArrayList<Phone>?) {
                    dismissDialog()
                    // Only phones of type 3 are used. Each match overwrites the same text and
                    // click handler, so when several match, the last one in the list is the one
                    // shown.
                    data?.filter {
                        it.type == 3
                    }?.forEach {
                        view!!.findViewById<TextView>(R.id.tv_phone).text =
                            "旅游包车调度电话：${it.phone}"
                        view!!.findViewById<TextView>(R.id.tv_phone).onClick { _ ->
                            callPhone(it.phone)
                        }
                    }
                }

                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    // Code 600 removes the stored token, userId and noPhone entries and then goes
                    // to login; every other error is handled by the superclass.
                    if (code == 600) {
                        SPUtils.instance().remove("token")
                            .remove("userId")
                            .remove("noPhone")
                            .apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                    }
                }
            })
    }

    private fun getRule() {
        HttpManager.getH5(14)
            .defaultScheduler()
            .subscribe(CharterFragmentGetRuleInlinedRequestByFClosure(this, true, this, this))
    }

    /**
     * Created on first access, so the first tap on the duration field builds it.
     */
    private val singleWheelDialog: SingleWheelDialog by lazy(CharterFragmentSingleWheelDialogClosure2(this))

    /**
     * The cast fails on first access if the host activity is not a MainActivity.
     */
    val mainActivity by lazy {
        activity as MainActivity
    }

    val successDialog: AlertDialog by lazy(CharterFragmentSuccessDialogClosure2(this))

    fun calculate() {
        // Both bounds are scaled by the day count. For example, min 500, max 800 and day 3 give
        // 1500 to 2400.
        if (carTypeId != 0 && day != 0) {
            view!!.findViewById<TextView>(R.id.tv_price).text = "预计价：¥%d-¥%d".format(min * day, max * day)
        }
    }


    /**
     * min and max are kept, but once carTypeId is 0 calculate writes nothing until a new vehicle
     * type arrives.
     */
    fun clearData() {
        view!!.findViewById<TextView>(R.id.tv_time).text = ""
        view!!.findViewById<TextView>(R.id.tv_duration).text = ""
        view!!.findViewById<TextView>(R.id.tv_type).text = ""
        view!!.findViewById<TextView>(R.id.tv_usage).text = ""
        view!!.findViewById<EditText>(R.id.et_count).setText("")
        view!!.findViewById<EditText>(R.id.et_name).setText("")
        view!!.findViewById<EditText>(R.id.et_phone).setText("")
        view!!.findViewById<TextView>(R.id.tv_price).text = ""
        day = 0
        carTypeId = 0
        view!!.findViewById<EditText>(R.id.et_phone).clearFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing intent leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1021 -> {
                    view!!.findViewById<TextView>(R.id.tv_type).text =
                        data.getStringExtra("name")
                    // The fields are set before calculate runs, so the estimate uses the new
                    // bounds.
                    carTypeId = data.getIntExtra("id", 0)
                    min = data.getIntExtra("min", 0)
                    max = data.getIntExtra("max", 0)
                    calculate()
                }
                1022 -> {
                    view!!.findViewById<TextView>(R.id.tv_usage).text =
                        data.getStringExtra("data")
                }
            }
        }
    }
}
