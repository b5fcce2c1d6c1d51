/*
 * Inflates the bar's layout into itself and keeps the left, title and right-area views. Callers
 * then set the title colour and the back action, and add right-hand buttons. Each button is
 * inflated from its own layout and appended to the right area in call order, so getRightButton's
 * index counts from the first button added.
 */
package cn.sinata.xldutils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.sinata.xldutils.R

/** The bar at the top of a TitleActivity: a back button, the title, and buttons on the right. */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val leftView: TextView
    val titleView: TextView
    private val rightLayout: LinearLayout

    init {
        // attachToRoot true puts the inflated children under this FrameLayout, which is why the
        // findViewById calls below find them on this view.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true)
        leftView = findViewById(R.id.xld_title_left)
        titleView = findViewById(R.id.xld_title_text)
        rightLayout = findViewById(R.id.xld_title_right)
    }

    /**
     * colorRes is a colour resource id, which ContextCompat resolves to a colour value.
     */
    fun setTitleColor(colorRes: Int) {
        titleView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun leftClick(click: () -> Unit) {
        leftView.setOnClickListener { click() }
    }

    /**
     * Index 0 is the first button added. ViewGroup.getChildAt returns null outside the range, so
     * the result is null then.
     */
    fun getRightButton(index: Int): TextView? = rightLayout.getChildAt(index) as TextView?

    /** Adds a text button on the right, with an icon on its left when drawableRes isn't 0. */
    fun addRightButton(text: String, drawableRes: Int = 0, onClickListener: View.OnClickListener): TextView {
        // Passing rightLayout with attachToRoot false gives the button rightLayout's layout
        // params; the button is added by hand below.
        val button = LayoutInflater.from(context).inflate(R.layout.layout_title_button, rightLayout, false) as TextView
        button.text = text
        button.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
        button.setOnClickListener(onClickListener)
        rightLayout.addView(button)
        return button
    }

    fun addRightButton(text: String, listener: View.OnClickListener, drawableRes: Int = 0): TextView =
        addRightButton(text, drawableRes, listener)
}
