/*
 * Deferred action that, when run with a context, tells one listener the order's orderId and state,
 * read with optInt so missing keys give 0.
 */
package com.valberex.user

import android.content.Context

import com.valberex.user.interfaces.OrderStateChangeListener

import org.json.JSONObject

internal class OkApplicationInitNettySpecialInlinedLetLambda1x1(val listener: OrderStateChangeListener, private val owner: OkApplicationInitNettyClosure, private val order: JSONObject) : (Context) -> Unit {
    override fun invoke(context: Context) {
        listener.onStateChanged(order.optInt("orderId"), order.optInt("state"))
    }

}
