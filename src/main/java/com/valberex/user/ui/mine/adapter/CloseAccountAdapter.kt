/*
 * Edits a list of linked accounts, each a name plus phone. Rows without an id are editable drafts;
 * saved rows are locked and can only be unbound. One shared pair of TextWatchers writes typed text
 * into the item at foucPosition. Focus listeners update that index. Watchers are attached when a
 * row is attached to the window and removed when it is detached. Unbinding asks for confirmation,
 * calls the server, and after success removes the row, always leaving at least one blank draft.
 */
package com.valberex.user.ui.mine.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.core.os.bundleOf

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.CloseAccount

class CloseAccountAdapter(data: ArrayList<CloseAccount>) : HFRecyclerAdapter<CloseAccount>(data, R.layout.item_close_account) {
    /**
     * Created once on the first bind and shared by all rows. It writes into
     * mData[foucPosition].name, not into the row it is attached to.
     */
    var nameWatcher: TextWatcher? = null
    var phoneWatcher: TextWatcher? = null
    /**
     * Index of the row whose name or phone field last gained focus. It starts at 0, the first
     * draft row.
     */
    var foucPosition = 0
    private var binding = false
    override fun onBind(holder: ViewHolder, position: Int, data: CloseAccount) {
        val etName = holder.bind(R.id.et_name)as EditText
        val etPhone = holder.bind(R.id.et_phon)as EditText
        val tvdel = holder.bind(R.id.tv_del)
        val viv=holder.bind(R.id.vLineV)

        // A null id marks an unsaved draft. The first draft has no delete button, so there is
        // always one place to type.
        if (data.id == null) {
            etName.isEnabled = true
            etPhone.isEnabled = true
            tvdel.visibility = if (position == 0) View.GONE else View.VISIBLE
        } else {
            etName.isEnabled = false
            etPhone.isEnabled = false
            tvdel.visibility = View.VISIBLE
        }
        // The vertical divider appears and disappears together with the delete button.
        viv.visibility=tvdel.visibility
        tvdel.setOnClickListener {
            //未保存的条目直接移除，已绑定的需确认后解绑
            if (data.id == null || data.id == 0) {
                mData.removeAt(position)
                notifyDataSetChanged()
            } else {
                // The dialog message embeds the account name. Only onOk acts; cancelling leaves
                // the list unchanged.
                val dialog = TipDialog()
                dialog.arguments = bundleOf("msg" to "是否确认解绑${data.name}")
                dialog.callback = object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        HttpManager.unbundleUserUser(data.id).defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<JsonObject>(context as BaseActivity) {
                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                        mData.removeAt(position)
                                        // Removing the last row would leave nothing to fill in, so
                                        // a blank CloseAccount is added.
                                        if (mData.isEmpty()) {
                                            mData.add(CloseAccount())
                                        }
                                        notifyDataSetChanged()
                                        (context as BaseActivity).dismissDialog()
                                    }

                                    override fun isShowToast(): Boolean {
                                        return true
                                    }

                                    override fun onError(code: Int, msg: String) {
                                        // Code 600 means an expired session. It shows a re-login
                                        // message, clears the token, userId and noPhone entries,
                                        // and opens login.
                                        if (code == 600) {
                                            super.onError(code, "您的身份已过期，请重新登录")
                                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                            (context as BaseActivity).gotoLogin()
                                        } else {
                                            super.onError(code, msg)
                                        }
                                        (context as BaseActivity).dismissDialog()
                                    }
                                })
                    }

                    override fun onCancel() {
                    }

                }
                dialog.show((context as BaseActivity).supportFragmentManager, "tip")
            }
        }
        // The watchers write only when the item at foucPosition is an unsaved draft, and ignore
        // text set during a bind.
        if (nameWatcher == null) {
            nameWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (!binding && mData.get(foucPosition).id == null) {
                        mData.get(foucPosition).name = s.toString()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            }
        }
        if (phoneWatcher == null) {
            phoneWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (!binding && mData.get(foucPosition).id == null) {
                        mData.get(foucPosition).content = s.toString()
                    }

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            }
        }
        // Fields are refilled from the item on every bind, so a recycled row shows its new item's
        // values.
        binding = true
        etName.setText(data.name)
        etPhone.setText(data.content)
        binding = false
        // Gaining focus points foucPosition at this row, so the shared watchers write here next.
        etName.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    foucPosition = position
                }
            }

        }
        etPhone.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    foucPosition = position
                }
            }

        }
    }

    /**
     * Watchers are attached only while the row is on screen. If this row held focus, the name
     * field is focused again when the row scrolls back in.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val etName = holder.bind(R.id.et_name) as EditText
        val etPhone = holder.bind(R.id.et_phon) as EditText
        etName.addTextChangedListener(nameWatcher)
        etPhone.addTextChangedListener(phoneWatcher)
        if (foucPosition == holder.adapterPosition) {
            etName.requestFocus()
        }


    }

    /**
     * Removing the watchers here keeps the next attach from adding a second copy of each watcher
     * to the same view. Clearing focus stops a row that has left the screen from keeping input.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val etName = holder.bind(R.id.et_name) as EditText
        val etPhone = holder.bind(R.id.et_phon) as EditText

        etName.removeTextChangedListener(nameWatcher)
        etPhone.removeTextChangedListener(phoneWatcher)

        etName.clearFocus()
        etPhone.clearFocus()
    }

}
