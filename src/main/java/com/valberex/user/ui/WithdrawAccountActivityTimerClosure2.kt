/*
 * Builds a 60-second countdown that ticks once per second and keeps this activity for its
 * callbacks.
 */
package com.valberex.user.ui

class WithdrawAccountActivityTimerClosure2(val activity: WithdrawAccountActivity) : () -> WithdrawAccountCountDownTimer {
    override fun invoke(): WithdrawAccountCountDownTimer {
        return WithdrawAccountCountDownTimer(this, 60_000L, 1_000L)
    }
}
