/*
 * Fetches car models with daily price ranges from the server, lists them, and returns the tapped
 * one to the caller. initView configures the list and calls getData, whose results fill datas, the
 * list the adapter was built on. The tap handler turns the chosen price into min and max and
 * finishes with RESULT_OK.
 */
package com.valberex.user.ui.charter

import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.CarPrice
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.charter.adapter.CarTypeAdapter

class CharterTypeActivity : TransparentStatusBarActivity() {

    private val lvCar by lazy {
        findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
    }
    val datas = arrayListOf<CarPrice>()
    val adapter = CarTypeAdapter(datas)

    override fun initClick() {
        adapter.setOnItemClickListener { itemView, position ->
            // price is a range written as "min-max"
            val split = datas[position].price.split("-")
            // For a price of "300-500", split gives ["300", "500"], so min is 300 and max is 500.
            // The extras go on the launching intent, which putExtra returns for chaining.
            setResult(Activity.RESULT_OK, intent.putExtra("name", datas[position].name).putExtra("id", datas[position].id)
                    .putExtra("min", split[0].toInt()).putExtra("max", split[1].toInt()))
            finish()
        }
    }

    override fun setContentView(): Int = R.layout.base_recyclerview_layout

    override fun initView() {
        lvCar.setPadding(0, 2, 0, 0)
        lvCar.layoutManager = LinearLayoutManager(this)
        lvCar.mode = SwipeRefreshRecyclerLayout.Mode.None
        lvCar.adapter = adapter
        getData()
    }

    private fun getData() {
        HttpManager.queryServerCarModels().defaultScheduler()

                .subscribe(object : ResultDataSubscriber<ArrayList<CarPrice>>(this@CharterTypeActivity) {
                    override fun isShowToast(): Boolean = true


                    override fun onSuccess(msg: String?, data: ArrayList<CarPrice>?) {
                        if (data != null) {
                            // Results are appended rather than replacing the list, and a null
                            // payload leaves it as it is.
                            datas.addAll(data)
                            adapter.notifyDataSetChanged()
                        }

                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // Code 600 clears the stored token, userId and noPhone entries and sends
                        // the user to log in. A fixed message is shown in place of the server's.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }

                        dismissDialog()
                    }


                })
    }


}
