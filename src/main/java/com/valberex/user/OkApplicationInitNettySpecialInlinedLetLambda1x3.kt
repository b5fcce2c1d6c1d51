/*
 * Deferred action that hands a TrippingInfo parsed beforehand to one listener's onTrippingChanged
 * when it is run, whatever context it is given.
 */
package com.valberex.user

import android.content.Context

import com.valberex.user.interfaces.OrderStateChangeListener
import com.valberex.user.network.entity.TrippingInfo

import org.json.JSONObject

internal class OkApplicationInitNettySpecialInlinedLetLambda1x3(private val listener: OrderStateChangeListener, private val data: TrippingInfo, private val owner: OkApplicationInitNettyClosure, private val jb: JSONObject) : (Context) -> Unit {
    override fun invoke(context: Context) {
        listener.onTrippingChanged(data)
    }

}
