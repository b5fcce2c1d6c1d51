/*
 * Identity function object that returns the given url string unchanged.
 */
package com.valberex.user.ui.menu

internal object WantedActivityInitClickClosure9x1 : (String) -> String {
    override fun invoke(url: String): String = url
}
