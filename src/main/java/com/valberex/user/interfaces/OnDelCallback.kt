/*
 * Single callback, onDel, receiving an item's list position.
 */
package com.valberex.user.interfaces

interface OnDelCallback {
    fun onDel(position: Int)
}
