/*
 * Maps a Function to its name, as a single-method function object.
 */
package com.valberex.user.ui

import com.valberex.user.network.entity.Function

internal object SplashActivityInitLocationOptionClosure1x1x1x1x1 : (Function) -> String {
    override fun invoke(it: Function) = it.name
}
