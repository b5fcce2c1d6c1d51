package com.valberex.user.ui.trip

/** The no-driver dialog's owner, whose trip screen cancels the order when the rider gives up waiting. */
interface NoResponseDialogListener {
    val activity: TripActivity
}
