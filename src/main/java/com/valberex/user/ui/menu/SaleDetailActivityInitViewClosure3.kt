/*
 * Declares a WebViewClient subclass that overrides nothing and keeps the default behaviour.
 */
package com.valberex.user.ui.menu

import android.webkit.WebViewClient

class SaleDetailActivityInitViewClosure3 : WebViewClient()
