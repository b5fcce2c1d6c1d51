package com.valberex.user.interfaces

import com.valberex.user.network.entity.TrippingInfo

/** Told of the socket's order pushes (OkApplication's message handler): state changes, the driver's position, shuttle confirmations. */
interface OrderStateChangeListener {
    fun onStateChanged(orderId: Int, state: Int)

    fun onTrippingChanged(info: TrippingInfo)

    fun onShuttleConfirm(id: Int, type: Int)
}
