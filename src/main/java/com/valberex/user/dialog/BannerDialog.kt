/*
 * Reads the ad list from the "data" argument in onViewCreated and shows it in a ViewPager whose
 * adapter builds one image view per page. The window is frameless, centred and 85% of the screen
 * wide. The close icon is the only control wired here.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.Message

/**
 * The home page's pop-up ads: the "data" ads' pictures, one a page, and a button that closes them.
 */
class BannerDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_banner, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An argument that isn't a List yields no pages, and elements that aren't Message are
        // skipped.
        val ads = (arguments?.getSerializable("data") as? List<*>)?.filterIsInstance<Message>() ?: emptyList()
        view.findViewById<ViewPager>(R.id.vp_banner).adapter = object : PagerAdapter() {
            override fun getCount() = ads.size

            // instantiateItem returns the page view itself, so identity is the match test.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            // Each page is a new SimpleDraweeView that loads imgUrl through Fresco, which must be
            // initialised first, as xldUtils.init does.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                SimpleDraweeView(container.context).also {
                    it.setImageURI(ads[position].imgUrl)
                    container.addView(it)
                }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Pages the pager lets go of are removed, so only those it still holds stay
                // attached.
                container.removeView(obj as View)
            }
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
