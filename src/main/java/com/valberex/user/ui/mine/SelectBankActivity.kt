/*
 * Lets the user pick a bank from an alphabetically grouped list with search and a letter side bar.
 * BankListSubscriber fills allList in index order. showList is the filtered view that the adapter
 * draws and that search, side bar and clicks all index into. A picked bank opens SubBankActivity.
 * Any OK result from there is passed back to this activity's caller and the screen closes.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.BankName
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.BankNameAdapter
import com.valberex.user.views.WaveSideBar

import kotlinx.android.synthetic.main.activity_select_bank.*

import org.jetbrains.anko.startActivityForResult

class SelectBankActivity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_select_bank

    /**
     * Gives the grouping order used by BankListSubscriber: 26 letters, then "#".
     */
    val index = arrayListOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    /**
     * Holds the full ordered result. Search never changes it, so an empty query can restore
     * everything from it.
     */
    val allList = arrayListOf<BankName>()
    val showList = arrayListOf<BankName>()
    val adapter = BankNameAdapter(showList)

    override fun initClick() {
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                showList.clear()
                if (s == null || s.isEmpty())
                    showList.addAll(allList)
                else {
                    // The filter is a plain substring match on bankName against the typed text.
                    showList.addAll(allList.filter { it.bankName.contains(s.toString()) })
                }
                adapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        side_bar.setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(s: String) {
                // Scrolls the first bank in the current showList with the chosen initial to the
                // top. If no visible bank has that initial, nothing moves.
                for (i in showList.indices) {
                    if (s == showList[i].initial) {
                        (lv_bank.mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                        return
                    }
                }
            }
        })

        tv_cancel.setOnClickListener {
            // Emptying the field fires afterTextChanged, which refills showList from allList.
            et_search.setText("")
        }

        adapter.setOnItemClickListener { _, i ->
            startActivityForResult<SubBankActivity>(1, "code" to showList[i].bankCode)
        }
    }

    override fun initView() {
        lv_bank.setLayoutManager(LinearLayoutManager(this))
        lv_bank.setMode(SwipeRefreshRecyclerLayout.Mode.None)
        lv_bank.setAdapter(adapter)
        getBankList()
    }

    private fun getBankList() {
        HttpManager.getAllCard().defaultScheduler().subscribe(BankListSubscriber(this, true, this, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result is forwarded with its data.
        if (Activity.RESULT_OK == resultCode) {
            setResult(resultCode, data)
            finish()
        }
    }

}
