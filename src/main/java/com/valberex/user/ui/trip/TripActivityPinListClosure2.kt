/*
 * Returns a new, empty SubOrder list on every call, so no two callers share a list.
 */
package com.valberex.user.ui.trip

import com.valberex.user.network.entity.SubOrder

object TripActivityPinListClosure2 : () -> ArrayList<SubOrder> {
    override fun invoke(): ArrayList<SubOrder> {
        return ArrayList()
    }
}
