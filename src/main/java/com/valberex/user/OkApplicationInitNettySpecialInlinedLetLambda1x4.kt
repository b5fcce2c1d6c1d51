/*
 * Deferred action passing the JSON's orderId and orderType to one listener's onShuttleConfirm;
 * optInt turns a missing or non-numeric field into 0.
 */
package com.valberex.user

import android.content.Context

import com.valberex.user.interfaces.OrderStateChangeListener

import org.json.JSONObject

internal class OkApplicationInitNettySpecialInlinedLetLambda1x4(private val listener: OrderStateChangeListener, private val owner: OkApplicationInitNettyClosure, private val jb: JSONObject) : (Context) -> Unit {
    override fun invoke(context: Context) {
        listener.onShuttleConfirm(jb.optInt("orderId"), jb.optInt("orderType"))
    }
}
