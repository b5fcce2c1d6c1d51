package com.valberex.user.views

import android.content.Context
import android.util.AttributeSet

/**
 * A FlowLayout whose rows are centred (the evaluation labels under the stars).
 */
class CenterFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlowLayout(context, attrs) {
    override val centerRows = true
}
