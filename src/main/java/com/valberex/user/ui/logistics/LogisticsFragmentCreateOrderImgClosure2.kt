/*
 * Returns each input string unchanged, serving as an identity (String) -> String function.
 */
package com.valberex.user.ui.logistics

internal object LogisticsFragmentCreateOrderImgClosure2 : (String) -> String {
    override fun invoke(it: String): String = it
}
