/*
 * Callback contract that reports whether a payment succeeded or was cancelled.
 */
package com.valberex.user.utils.pay

interface PayListener {
    fun onPaySuccess();
    fun onPayCancel();
}
