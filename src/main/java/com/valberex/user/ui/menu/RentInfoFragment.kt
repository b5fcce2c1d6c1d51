/*
 * Shows a rental car order's details as labelled text rows plus a vertical list of images, reading
 * the order from the hosting RentCarDetailActivity. onFirstVisibleToUser attaches the adapter to
 * the RecyclerView and then calls refreshUi. refreshUi can run again later: it rewrites every row,
 * refills the shared image list in place and rebinds the call and video click handlers.
 */
package com.valberex.user.ui.menu

import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.visible
import com.valberex.user.R
import com.valberex.user.ui.menu.adapter.LinearImageAdapter
import com.luck.picture.lib.PictureVideoPlayActivity
import kotlinx.android.synthetic.main.fragment_rent_car_info.*
import org.jetbrains.anko.startActivity

class RentInfoFragment : BaseFragment() {
    private val describeImgs = arrayListOf<String>()
    /**
     * The adapter keeps this exact list, so refreshUi clears and refills it rather than replacing
     * it.
     */
    private val imgAdapter = LinearImageAdapter(describeImgs)
    override fun contentViewId(): Int {
        return R.layout.fragment_rent_car_info
    }

    override fun onFirstVisibleToUser() {
        rv_img.layoutManager = LinearLayoutManager(requireContext())
        rv_img.adapter = imgAdapter
        refreshUi()
    }

    fun refreshUi() {
        // The cast throws if the host is another activity type; a null order leaves every view as
        // it was.
        activity.let { it as RentCarDetailActivity }.order?.let { order ->
            tv_title.text = order.title
            val price = "租金：${order.rentMoney}元/天"
            // Index 3 is the length of the label, so only the value is coloured red; a rentMoney
            // of 120 gives a nine-character string, coloured from index 3 to 9.
            tv_price.text = SpanBuilder(price).color(requireContext(), 3, price.length, R.color.colorRed)
                    .build()

            val ya = "押金：${order.deposit}元"
            tv_ya.text = SpanBuilder(ya).color(requireContext(), 3, ya.length, R.color.colorRed).build()

            val brand = "车辆品牌：${order.brandName}"
            // Each offset matches its own label's length, which is why rows use 3, 4 or 5.
            tv_brand.text = SpanBuilder(brand).color(requireContext(), 5, brand.length, R.color.textColor)
                    .build()

            val seat = "座位：${order.seat}"
            tv_seat.text = SpanBuilder(seat).color(requireContext(), 3, seat.length, R.color.textColor).build()

            val pai = "排量：${order.displacement}"
            tv_pai.text = SpanBuilder(pai).color(requireContext(), 3, pai.length, R.color.textColor). build()

            val dang = "挡位：${order.gear}"
            tv_dang.text = SpanBuilder(dang).color(requireContext(), 3, dang.length, R.color.textColor).build()

            val license = "取车证件：${order.pickUpCarCarCertificates}"
            tv_license.text =
                    SpanBuilder(license).color(requireContext(), 5, license.length, R.color.textColor).build()
            val name = "联系人：${order.contactsName}"
            tv_name.text = SpanBuilder(name).color(requireContext(), 4, name.length, R.color.textColor).build()
            // Nothing here hides the badge again, so a later refresh keeps it shown.
            if (order.isAuth == "2" || order.userType == 2) {
                tv_verified.visible()
            }
            val address = "联系地址：${order.provinceName}${order.cityName}${order.addres}"
            tv_address.text =
                    SpanBuilder(address).color(requireContext(), 5, address.length, R.color.textColor).build()
            tv_describe.text = order.describe
            describeImgs.clear()
            // Empty pieces are dropped, so "a,,b," gives two images and an empty string gives
            // none.
            describeImgs.addAll(order.describeImgUrl.split(",").filter { it.isNotEmpty() })

            imgAdapter.notifyDataSetChanged()

            tv_call.clickDelay {
                callPhone(order.contactsPhone)
            }

            iv_video.setOnClickListener {
                // A null videoUrl is passed as an empty path.
                requireActivity().startActivity<PictureVideoPlayActivity>("videoPath" to (order.videoUrl ?: ""),
                        Pair("isExternalPreviewVideo", true))
            }
        }
    }

}
