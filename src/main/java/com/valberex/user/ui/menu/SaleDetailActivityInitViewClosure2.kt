/*
 * Declares a WebChromeClient subclass that overrides nothing and keeps the default behaviour.
 */
package com.valberex.user.ui.menu

import android.webkit.WebChromeClient

class SaleDetailActivityInitViewClosure2 : WebChromeClient()
