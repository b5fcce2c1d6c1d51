/*
 * Opens the pricing-rule H5 page on click from a JsonObject captured earlier, so no new request is
 * made. Its content field is passed as the url.
 */
package com.valberex.user.ui.trip

import android.view.View
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.ui.H5Activity
import org.jetbrains.anko.startActivity

internal class RuleClickListener(private val info: JsonObject, private val activity: OrderDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.startActivity<H5Activity>("title" to "计价规则", "url" to info.optString("content"))
    }
}
