/*
 * Lists second-level bank entries for the bank code passed in the launching intent, using a paged
 * and searchable list. initView sets up the list and loads page 1. A search or a cancel goes
 * through onRefresh, which resets to page 1. onLoadMore moves to the next page, and each page is
 * appended to the shared list. Tapping an entry returns its name and codes to the caller as the
 * activity result.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.BankName
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.BankNameAdapter
import com.valberex.user.views.WaveSideBar

/**
 * 类描述：二级银行信息
 */
class SubBankActivity : TransparentStatusBarActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    val list = arrayListOf<BankName>()
    /**
     * The adapter holds the same list instance that getData fills, so calling notifyDataSetChanged
     * is enough to show new pages.
     */
    val adapter = BankNameAdapter(list,true)


    /**
     * The code is read from the "code" extra on first use, which happens in the first getData
     * call.
     */
    private val code: String by lazy {
        intent.getStringExtra("code")
    }

    override fun setContentView(): Int {
        return R.layout.activity_select_bank
    }

    override fun initClick() {
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏键盘
                hideInputMethod()
                // The refresh indicator is turned on by hand because onRefresh is called directly
                // here, not by a pull gesture.
                findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_bank).setRefreshing(true)
                onRefresh()
            }
            // Returning false does not consume the editor action, so the editor's default handling
            // still runs after the search.
            return@setOnEditorActionListener false
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            findViewById<EditText>(R.id.et_search).setText("")
            findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_bank).setRefreshing(true)
            onRefresh()
        }

        adapter.setOnItemClickListener { view, i ->
            val intent = Intent()
            // The result carries bankCode under "code" and drecCode under "bankCode", so the
            // caller must read these keys by their meaning, not by their names.
            intent.putExtra("name", list[i].bankName)
                    .putExtra("code", list[i].bankCode)
                    .putExtra("bankCode",list[i].drecCode)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initView() {
        // The alphabet side bar in this shared layout is hidden, because this list is fetched and
        // paged from the server.
        findViewById<WaveSideBar>(R.id.side_bar).gone()
        findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_bank).setLayoutManager(LinearLayoutManager(this))
        findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_bank).setAdapter(adapter)
        findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_bank).setOnRefreshListener(this)
        getData()
    }

    private fun getData() {
        val keyword = findViewById<EditText>(R.id.et_search).text.toString()
        // An empty search box is sent as null, so the query is not filtered by keyword.
        HttpManager.getAllCardTwo(code, page, if (keyword.isEmpty()) null else keyword)
                .defaultScheduler().subscribe(object : ResultDataSubscriber<List<BankName>>(this) {
                    override fun onSuccess(msg: String?, data: List<BankName>?) {
                        findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_bank).setRefreshing(false)
                        val array = data
                        // Page 1 replaces the list and later pages append to it. For example, a
                        // refresh followed by two load-mores shows pages 1, 2 and 3 in order.
                        if (page == 1) {
                            list.clear()
                        }
                        list.addAll(array ?: listOf())
                        adapter.notifyDataSetChanged()

                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        // Code 600 clears the stored token, userId and noPhone before opening
                        // login, so the expired session is not used again.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                            if (page > 1) {
                                page--
                            }
                            findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_bank).setRefreshing(false)
                        }
                        dismissDialog()
                    }
                })
    }

    /**
     * The page counter is shared by getData, onRefresh and onLoadMore. It starts at 1 so that the
     * first load in initView replaces the list.
     */
    var page = 1
    override fun onRefresh() {
        page = 1
        getData()
    }

    override fun onLoadMore() {
        page++
        getData()
    }
}
