package com.valberex.user.interfaces

/**
 * The object a WebView exposes to its page as "HTMLOUT"; no page calls into it yet.
 */
class InnerJsInterface
