/*
 * Two callbacks, onDel and onThank, each receiving an item position.
 */
package com.valberex.user.interfaces

interface OrderCallback {
    fun onDel(position: Int)
    fun onThank(position: Int)
}
