/*
 * Single callback, onRlt, handing back one String result.
 */
package com.valberex.user.interfaces

interface StringCallback {
    fun onRlt(rlt: String)
}
