/*
 * When its tip dialog is dismissed, sends pushOrderTaxi for the held order id and type and hands
 * the reply to DismissOrderSubscriber.
 */
package com.valberex.user

import android.app.Activity

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler

import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager

class OkApplicationInitNettyClosure1x7(private val id: Int, private val type: Int, private val topAct: Activity?) : TipDialog.OnDismiss {
    override fun onDismiss() {
        // topAct must be a non-null BaseActivity, as it also serves as the request helper.
        HttpManager.pushOrderTaxi(id, type).defaultScheduler()
                .subscribe(DismissOrderSubscriber(topAct as BaseActivity, true, topAct))
    }
}
