/*
 * Shows a swipeable, full-screen gallery of the image addresses passed in the intent, opening at
 * the requested page. An anonymous PagerAdapter builds one Fresco image view per page, and a
 * page-change listener keeps the "n/total" indicator in step with the pager.
 */
package cn.sinata.xldutils.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.R
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

/** Shows the images of extra URLS (web addresses or file paths) full screen, from extra POSITION; a tap closes it. */
class ImagePagerActivity : BaseActivity() {

    companion object {
        const val POSITION = "position"
        const val URLS = "urls"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_pager)
        // A missing extra gives an empty list, so there are no pages and the indicator stays
        // blank.
        val urls = intent.getStringArrayListExtra(URLS) ?: arrayListOf()
        val pager = findViewById<ViewPager>(R.id.mViewPager)
        val indicator = findViewById<TextView>(R.id.tv_indicator)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            // instantiateItem returns the view itself as the page's key, so identity is the test.
            override fun isViewFromObject(view: View, `object`: Any) = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = SimpleDraweeView(container.context)
                image.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                val url = urls[position]
                image.setImageURI(if (url.startsWith("/")) "file://$url" else url)
                image.setOnClickListener { finish() }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${urls.size}"
            }
        })
        val position = intent.getIntExtra(POSITION, 0)
        // Set here because the listener only fires when the page changes, and opening at page 0 is
        // not a change.
        indicator.text = if (urls.isEmpty()) "" else "${position + 1}/${urls.size}"
        pager.currentItem = position
    }
}
