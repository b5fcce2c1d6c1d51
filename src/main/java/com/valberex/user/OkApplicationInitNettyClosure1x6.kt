/*
 * Tip dialog callback for one order. Choosing cancel sends a cancel request for its id and type,
 * and choosing OK does nothing.
 */
package com.valberex.user

import android.app.Activity

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler

import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager

class OkApplicationInitNettyClosure1x6(
        internal val owner: OkApplicationInitNettyClosure, val id: Int, private val type: Int,
        private val topAct: Activity?) : TipDialog.OnClickCallback {
    override fun onCancel() {
        // The cast makes topAct both the activity and the request helper; a null or
        // non-BaseActivity value fails the cast.
        HttpManager.cancelOrder(id, type).defaultScheduler()
                .subscribe(CancelOrderSubscriber(topAct as BaseActivity, true, topAct, this))
    }

    override fun onOk() {

    }
}
