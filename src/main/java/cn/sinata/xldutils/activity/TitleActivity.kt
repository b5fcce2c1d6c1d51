package cn.sinata.xldutils.activity

import android.view.ViewGroup
import cn.sinata.xldutils.R
import cn.sinata.xldutils.view.TitleBar

/** A screen with a TitleBar above its layout: back on the left, the screen's title in the middle. */
open class TitleActivity : BaseActivity() {

    private var mTitleBar: TitleBar? = null

    val titleBar: TitleBar
        get() = mTitleBar!!

    @JvmName("titleBarOf")
    fun getTitleBar(): TitleBar = titleBar

    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.activity_title)
        layoutInflater.inflate(layoutResID, findViewById<ViewGroup>(R.id.xld_content), true)
        mTitleBar = findViewById(R.id.titleBar)
        titleBar.titleView.text = title
        titleBar.leftClick { onBackPressed() }
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        mTitleBar?.titleView?.text = title
    }
}
