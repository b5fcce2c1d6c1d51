/*
 * Deferred action that always reports state 15 to one listener, together with the order's orderId,
 * which is read with optInt and gives 0 when missing.
 */
package com.valberex.user

import android.content.Context

import com.valberex.user.interfaces.OrderStateChangeListener

import org.json.JSONObject

internal class OkApplicationInitNettySpecialInlinedLetLambda1x2(private val listener: OrderStateChangeListener, private val owner: OkApplicationInitNettyClosure, private val order: JSONObject) : (Context) -> Unit {
    override fun invoke(context: Context) {
        val orderId = order.optInt("orderId")
        listener.onStateChanged(orderId, 15)
    }
}
