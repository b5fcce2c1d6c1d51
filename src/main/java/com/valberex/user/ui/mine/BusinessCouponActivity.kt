/*
 * Shows one merchant's coupon screen. The header name and avatar come from a BusinessInfo
 * parcelable passed under "data". Two BusinessCouponFragment pages, of types TYPE_USEFUL and
 * TYPE_DISABLE, sit behind a sliding tab bar. A scan button asks for camera permission before it
 * opens ScanActivity.
 */
package com.valberex.user.ui.mine

import android.Manifest
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.myToast
import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.tablayout.SlidingTabLayout
import com.valberex.user.R
import com.valberex.user.network.entity.BusinessInfo
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.trip.ScanActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class BusinessCouponActivity : TransparentStatusBarActivity() {

    private val businessInfo by lazy { intent.getParcelableExtra<BusinessInfo>("data") }
    private val fragments by lazy { ArrayList<Fragment>() }


    override fun initView() {
        titleBar.gone()
        // If the "data" extra is missing, the header views keep whatever the layout gives them.
        businessInfo?.let {
            findViewById<TextView>(R.id.tv_title).text = it.name
            findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(it.headImg)
        }
        fragments.add(BusinessCouponFragment.newInstance(BusinessCouponFragment.TYPE_USEFUL))
        fragments.add(BusinessCouponFragment.newInstance(BusinessCouponFragment.TYPE_DISABLE))
        // The title array and the fragments list are paired by index, so the first tab shows
        // TYPE_USEFUL coupons and the second shows TYPE_DISABLE coupons.
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById(R.id.view_pager), arrayOf("进行中","已结束"), this, fragments)
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.iv_back).onClick { finish() }
        findViewById<ImageView>(R.id.iv_scan).onClick {
            RxPermissions(this@BusinessCouponActivity)
                .request(Manifest.permission.CAMERA)
                .subscribe {
                    // The flag is true only when the camera permission is granted; a denial shows
                    // a toast and does not open the scanner.
                    if (it) {
                        startActivity<ScanActivity>()
                    } else {
                        myToast("请在应用权限页面开启相机权限")
                    }
                }
        }
    }

    override fun setContentView(): Int = R.layout.activity_business_coupon
}
