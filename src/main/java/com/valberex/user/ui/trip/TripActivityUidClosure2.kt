/*
 * Reads the current user id from shared preferences on every call.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.utils.SPUtils

object TripActivityUidClosure2 : () -> Int {
    override fun invoke(): Int {
        return SPUtils.instance().getInt("userId")
    }
}
