/*
 * Lists the user's bound bank cards with pull-to-refresh and, when started with canChoose, returns
 * the tapped card's bank name, account name and card number to the caller. getData loads the cards
 * and refills the shared list, which the adapter also holds, then notifies the adapter. It runs on
 * start, on pull-down, and after any child screen returns RESULT_OK.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.MyBank
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.MyBankAdapter

import kotlinx.android.synthetic.main.activity_bank_list.*

import org.jetbrains.anko.startActivityForResult

class BankListActivity : TransparentStatusBarActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    override fun onLoadMore() {

    }

    override fun onRefresh() {
        getData()
    }

    /**
     * False unless the caller passes true; when false, no item click listener is set, so taps
     * return nothing to the caller.
     */
    private val canChoose: Boolean by lazy {
        intent.getBooleanExtra("canChoose", false)
    }
    override fun initClick() {

        tv_action.setOnClickListener {

            startActivityForResult<AddBankCardActivity>(1)

        }
        if (canChoose) {

            // position indexes list directly, which matches the adapter's rows because the adapter
            // was built on this same list instance.
            adapter.setOnItemClickListener { view, position ->
                setResult(Activity.RESULT_OK, Intent().putExtra("bankName", list[position].bankName)
                    .putExtra("cardName", list[position].openAccountName)
                    .putExtra("cardNum", list[position].bankCardCode))
                finish()

            }


        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any RESULT_OK reloads the cards; setRefreshing(true) is
        // called first because onRefresh only fetches.
        if (resultCode == Activity.RESULT_OK) {
            rv_card.setRefreshing(true)
            onRefresh()
        }
    }

    override fun initView() {
        rv_card.setLayoutManager(LinearLayoutManager(this))
        rv_card.setMode(SwipeRefreshRecyclerLayout.Mode.Top)
        rv_card.setOnRefreshListener(this)
        rv_card.setAdapter(adapter)
        getData()
    }

    /**
     * The adapter keeps this instance, so getData must change it in place with clear and addAll;
     * assigning a new list would leave the adapter showing stale rows.
     */
    private val list = arrayListOf<MyBank>()
    private val adapter = MyBankAdapter(list)

    private fun getData() {


        HttpManager.getBindCardList()
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<MyBank>>(this) {
                override fun onSuccess(msg: String?, data: List<MyBank>?) {

                    rv_card.setRefreshing(false)
                    list.clear()
                    // A null response counts as empty, so any previously shown cards are cleared.
                    list.addAll(data ?: ArrayList())
                    adapter.notifyDataSetChanged()

                    dismissDialog()

                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // On code 600 the session keys are removed and gotoLogin is called without
                    // stopping the refresh spinner; other errors pass msg to the base handler and
                    // then stop it.
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")

                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                        rv_card.setRefreshing(false)
                    }
                    dismissDialog()

                }


            })

    }

    override fun setContentView(): Int = R.layout.activity_bank_list
}
