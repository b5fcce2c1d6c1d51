package com.valberex.user.interfaces

import com.valberex.user.network.entity.TrippingInfo

/**
 * Told of socket pushes about the rider's order: a new state, the driver's position, a shuttle to confirm.
 */
interface OrderStateChangeListener {
    fun onStateChanged(orderId: Int, state: Int)
    fun onTrippingChanged(info: TrippingInfo)
    fun onShuttleConfirm(id: Int, type: Int)
}
