/*
 * Shows each saved bank card with its bank name and the text from hideBankNum. A long press on a
 * row opens a TipDialog asking the user to confirm deletion. If the user confirms, the
 * deleteBindCard request runs, and on success the card is dropped from the adapter's list and the
 * list is redrawn. An error with code 600 is handled as an expired session: stored login keys are
 * cleared and the user is sent to login. The adapter's context must be a BaseActivity, because the
 * code casts it to host the dialog, the request and the login redirect.
 */
package com.valberex.user.ui.mine.adapter

import android.view.View
import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.MyBank

//我的银行卡适配器
class MyBankAdapter(list: ArrayList<MyBank>) : HFRecyclerAdapter<MyBank>(list, R.layout.item_my_bank) {

    override fun onBind(holder: ViewHolder, position: Int, data: MyBank) {
        holder.setText(R.id.tv_name, data.bankName);
        holder.setText(R.id.tv_num, data.hideBankNum())
        // The listener is set again on every bind, so it always captures the current position and
        // data for this row.
        holder.bind<View>(R.id.cl_root).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val dialog = TipDialog()
                dialog.setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        // The request is only built inside onOk, so cancelling the dialog sends
                        // nothing.
                        val flowable = HttpManager.deleteBindCard(data.id)
                        val context = context
                        // The cast throws if the adapter's context is not a BaseActivity.
                        val activity = context as BaseActivity
                        flowable.defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<Any>(activity) {
                                    override fun onSuccess(msg: String?, data: Any?) {
                                        context.myToast("删除成功")
                                        // notifyDataSetChanged rebinds every row, so each
                                        // remaining row's listener picks up its shifted position
                                        // after the removal.
                                        mData.removeAt(position)
                                        notifyDataSetChanged()
                                        activity.dismissDialog()
                                    }

                                    override fun onError(code: Int, msg: String) {
                                        // For code 600 a fixed expired-session message goes to the
                                        // base handler instead of the server's msg, then token,
                                        // userId and noPhone are removed before going to login.
                                        if(code== 600){
                                            super.onError(code, "您的身份已过期，请重新登录");
                                            SPUtils.instance()
                                                .remove("token")
                                                .remove("userId")
                                                .remove("noPhone")
                                                .apply();
                                            activity.gotoLogin();
                                        }else{
                                            super.onError(code, msg);
                                        }

                                        // The dialog is dismissed in both error branches, just as
                                        // it is on success.
                                        activity.dismissDialog()
                                    }

                                    override fun isShowToast(): Boolean {
                                        return true;
                                    }

                                })
                    }

                    override fun onCancel() {

                    }

                })
                // The confirmation text reaches the dialog through its arguments bundle under the
                // key "msg".
                dialog.setArguments(bundleOf(
                    "msg" to "是否确认删除该银行卡?"
                ))
                val context0 = context;
                dialog.show((context0 as BaseActivity).supportFragmentManager, "del");
                // Returning false reports the long click as not consumed.
                return false;
            }

        })

    }
}
