/*
 * Lets the user edit a list of account entries and save them to the server. The list comes from
 * the launching intent and is shared by reference with the adapter. Adding a row, validating a
 * save and reloading all change that same list in place. initView seeds a blank entry if the list
 * is empty, attaches the adapter and requests the rule link, while initClick wires the save and
 * add buttons. A successful save calls getData, which replaces the list contents with the server's
 * copy, and all three request subscribers treat code 600 the same way.
 */
package com.valberex.user.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optString
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.CloseAccount
import com.valberex.user.ui.H5Activity
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.CloseAccountAdapter
import kotlinx.android.synthetic.main.activity_close_list.*
import org.jetbrains.anko.startActivity

class CloseListActivity : TransparentStatusBarActivity() {

    /**
     * Read once from the "data" parcelable extra, or an empty list if the extra is absent. The
     * adapter and every handler work on this one instance, so it must be mutated, never replaced.
     */
    private val accounts: ArrayList<CloseAccount> by lazy {
        intent.getParcelableArrayListExtra<CloseAccount>("data") ?: ArrayList<CloseAccount>()
    }
    /**
     * The adapter holds the same list, so later changes appear only after notifyDataSetChanged.
     */
    private val adapter by lazy { CloseAccountAdapter(accounts) }

    override fun setContentView(): Int {
        return R.layout.activity_close_list
    }

    override fun initView() {
        setTitle("绑定关系")
        // This runs before the adapter is attached, so no notify is needed. An empty incoming list
        // still shows one blank row to fill in.
        if (accounts.isEmpty()) {
            accounts.add(CloseAccount())
        }
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        // tv_rule stays without a click listener until this request succeeds with non-null data,
        // because the listener is only set in onSuccess.
        getRule()
    }

    private fun getRule() {
        HttpManager.getH5(16).defaultScheduler()
            .subscribe(object :
                ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    val josnObject = data as JsonObject?
                    if (josnObject != null) {
                        tv_rule.setOnClickListener {
                            startActivity<H5Activity>(
                                "title" to "亲密账户协议",
                                "url" to josnObject.optString("content")
                            )
                        }
                    }
                    dismissDialog()
                }

                // The base subscriber receives this value; the rule and save requests return true
                // here, and the reload returns false.
                override fun isShowToast(): Boolean {
                    return true
                }

                // For code 600, the stored token, userId and noPhone keys are removed before
                // gotoLogin, so login starts without the old session. Other codes go straight to
                // the base handler. dismissDialog runs after either branch.
                override fun onError(code: Int, msg: String) {
                    when (code) {
                        // session expired: clear the login state and go to login
                        600 -> {
                            super.onError(
                                code,
                                "您的身份已过期，请重新登录"
                            )
                            SPUtils.instance().remove("token").remove("userId")
                                .remove("noPhone").apply()
                            gotoLogin()
                        }
                        else -> {
                            super.onError(code, msg)
                        }
                    }
                    dismissDialog()
                }
            })
    }

    override fun initClick() {
        // Each entry is checked in order, and phone is filled from content as it passes. The loop
        // stops at the first entry with an empty name or content, and nothing is sent. For
        // example, with three entries where the second has no name, only the first gets its phone
        // set before the toast.
        tv_save.setOnClickListener {
            // every entry needs a name and content; the content is sent as the phone
            for (account in accounts) {
                if (account.name.isEmpty() || account.content.isEmpty()) {
                    myToast("请填写内容")
                    return@setOnClickListener
                } else {
                    account.phone = account.content
                    continue
                }
            }
            // The whole list is serialized as the request body, including the phone values copied
            // above.
            val res = Gson().toJson(accounts)
            HttpManager.addUserUser(res).defaultScheduler()
                .subscribe(object :
                    ResultDataSubscriber<Any>(this) {
                    override fun onSuccess(msg: String?, data: Any?) {
                        val josnObject = data as JsonObject?
                        myToast("保存成功")
                        // The list is reloaded so that it shows what the server stored.
                        getData()
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            // session expired: clear the login state and go to login
                            600 -> {
                                super.onError(
                                    code,
                                    "您的身份已过期，请重新登录"
                                )
                                SPUtils.instance().remove("token").remove("userId")
                                    .remove("noPhone").apply()
                                gotoLogin()
                            }
                            else -> {
                                super.onError(code, msg)
                            }
                        }
                        dismissDialog()
                    }
                })
        }
        tv_add.setOnClickListener {
            accounts.add(CloseAccount())
            adapter.notifyDataSetChanged()
            // After the add, with three rows before, the size becomes four and lastIndex is 3,
            // which is the new blank row.
            rv_list.scrollToPosition(accounts.lastIndex)
        }
    }

    private fun getData() {
        HttpManager.getUserUserList().defaultScheduler()
            .subscribe(object :
                ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    // This local name shadows the field, so this@CloseListActivity is needed to
                    // reach the shared list. Null data leaves the list empty, and unlike initView
                    // no blank row is seeded.
                    val accounts = data as ArrayList<CloseAccount>?
                    this@CloseListActivity.accounts.clear()
                    this@CloseListActivity.accounts.addAll(accounts ?: ArrayList())
                    adapter.notifyDataSetChanged()
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return false
                }

                override fun onError(code: Int, msg: String) {
                    when (code) {
                        // session expired: clear the login state and go to login
                        600 -> {
                            super.onError(
                                code,
                                "您的身份已过期，请重新登录"
                            )
                            SPUtils.instance().remove("token").remove("userId")
                                .remove("noPhone").apply()
                            gotoLogin()
                        }
                        else -> {
                            super.onError(code, msg)
                        }
                    }
                    dismissDialog()
                }
            })
    }
}
