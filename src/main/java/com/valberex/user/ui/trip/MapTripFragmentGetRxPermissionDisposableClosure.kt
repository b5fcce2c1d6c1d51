/*
 * Permission-result consumer that runs the given function whether the result is granted or not.
 */
package com.valberex.user.ui.trip

import io.reactivex.functions.Consumer

internal class MapTripFragmentGetRxPermissionDisposableClosure(private val function: () -> Unit) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            if (t) {
                function()
            } else {
                function()
            }
        }
    }
