/*
 * Lets the user pick a start and an end city, then looks up the lines between them and opens a
 * detail or choice screen. Each city is picked in ChooseCityActivity, and the result comes back
 * through onActivityResult, which fills startId, endId and the city names. It also decides whether
 * tv_action is shown. A broadcast sent after an order succeeds clears that selection. A bus event
 * toggles the buy-card button. Both listeners are registered in onFirstVisibleToUser and released
 * in onDestroy.
 */
package com.valberex.user.ui.crosscity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.visible

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Line
import com.valberex.user.ui.MainActivity
import com.valberex.user.ui.trip.BuyCardActivity
import com.valberex.user.utils.event.BaseEvent

import kotlinx.android.synthetic.main.fragment_cross_city.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

class CrossCityFragment : BaseFragment() {

    /**
     * Null means no city has been picked on that side. A returned id falls back to 0 when the
     * result has no "id" extra.
     */
    private var startId: Int? = null
    private var endId: Int? = null

    /**
     * These are forwarded as extras with the ids to the next screen. They stay empty until a city
     * is picked.
     */
    private var startCity = ""
    private var endCity = ""

    /**
     * Kept so onDestroy can unregister the same instance. It stays null if onFirstVisibleToUser
     * never ran.
     */
    private var receiver: BroadcastReceiver? = null

    override fun contentViewId(): Int = R.layout.fragment_cross_city

    override fun onFirstVisibleToUser() {
        initClick()
        EventBus.getDefault().register(this)

        // The cast requires the host to be MainActivity. This sets only the starting visibility;
        // onEvent changes it later.
        if ((activity as MainActivity).isShowCard){
            tv_buy_card_2.visible()
        }else{
            tv_buy_card_2.gone()
        }

        // After a successful order, both picks are cleared and the action hidden, so the next trip
        // starts from scratch.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "crossOrderSuccess" -> {
                        tv_start.text = ""
                        tv_end.text = ""
                        startId = null
                        endId = null
                        startCity = ""
                        endCity = ""
                        tv_action.gone()
                    }
                }
            }
        }
        activity?.registerReceiver(receiver, IntentFilter("crossOrderSuccess"))
    }

    private fun initClick() {
        tv_start.onClick {
            // Code 1000 marks the start pick. onActivityResult treats every other code as the end
            // pick.
            startActivityForResult<ChooseCityActivity>(1000)
        }
        tv_end.onClick {
            if (startId != null) {
                // The end cannot be chosen before the start, so that endId always pairs with a
                // current startId.
                startActivityForResult<ChooseCityActivity>(1001, "startId" to startId)
            } else {
                myToast("请先选择起点")
            }
        }
        tv_action.onClick {
            if ((activity as MainActivity).checkLogin()) {
                // Disabled to block repeat taps while the request runs. It is enabled again on
                // success or on any error except 600, where the user is sent to log in.
                tv_action.isEnabled = false
                // The !! relies on tv_action being visible only after an end pick, which follows a
                // start pick.
                HttpManager.queryLines(startId!!, endId!!).defaultScheduler().subscribe(
                    object : ResultDataSubscriber<ArrayList<Line>>(this@CrossCityFragment) {

                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onSuccess(msg: String?, data: ArrayList<Line>?) {
                            dismissDialog()
                            tv_action.isEnabled = true
                            data?.let {
                                // For example, one line opens ShiftActivity with that line, and
                                // three lines open ChooseLineActivity with the whole list. Null
                                // data only re-enables the button.
                                when (data.size) {
                                    0 -> myToast("没有可用线路")
                                    1 -> startActivity<ShiftActivity>(
                                        "data" to data[0],
                                        "startCity" to startCity,
                                        "endCity" to endCity,
                                        "startId" to startId,
                                        "endId" to endId
                                    )
                                    else -> startActivity<ChooseLineActivity>(
                                        "data" to data,
                                        "startCity" to startCity,
                                        "endCity" to endCity,
                                        "startId" to startId,
                                        "endId" to endId
                                    )
                                }
                            }
                        }

                        override fun onError(code: Int, msg: String) {
                            dismissDialog()
                            // 600: login expired, clear the session and go to login
                            if (code == 600) {
                                SPUtils.instance().remove("token").remove("userId").remove("noPhone")
                                    .apply()
                                gotoLogin()
                            } else {
                                super.onError(code, msg)
                                tv_action.isEnabled = true
                            }
                        }
                    }
                )
            }
        }
        tv_buy_card_2.setOnClickListener {
            if ((activity as MainActivity).checkLogin()) {
                startActivity<BuyCardActivity>("type" to 3)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results change nothing, so the previous picks stay.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1000 -> {
                    startId = data.getIntExtra("id", 0)
                    startCity = data.getStringExtra("city") ?: ""
                    tv_start.text = data.getStringExtra("name")
                    // A new start invalidates the old end. The end is cleared and the action
                    // hidden until a fresh end is picked.
                    endId = null
                    tv_end.text = ""
                    tv_action.gone()
                }
                else -> {
                    endId = data.getIntExtra("id", 0)
                    endCity = data.getStringExtra("city") ?: ""
                    tv_end.text = data.getStringExtra("name")
                    // Shown only here, once both ids are set.
                    tv_action.visible()
                }
            }
        }
    }

    @Subscribe
    fun onEvent(e: BaseEvent) {
        // Type 1 events must carry a Boolean in obj; any other value makes the cast throw.
        if (e.type == 1) {
            if (e.obj as Boolean)
                tv_buy_card_2.visible()
            else
                tv_buy_card_2.gone()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered through the activity that registered it in onFirstVisibleToUser.
        if (receiver != null)
            activity?.unregisterReceiver(receiver)

        EventBus.getDefault().unregister(this)
    }
}
