/*
 * Shows one rental car listing, fetched by the id passed in the launching intent, and lets the
 * user act on it. initView sets up the banner and image list, then calls getRentDetail. On success
 * it stores the listing in order, refills the banner and description image lists, formats each
 * labelled field and calls refreshButton. refreshButton maps order.status to which bottom buttons
 * show and what they say, and onClick dispatches on that same text, so the labels double as action
 * keys. Edits go through RentMyCarActivity, and a RESULT_OK coming back is passed on to the caller
 * and closes this screen.
 */
package com.valberex.user.ui.menu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.FileUtils
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder

import com.github.zackratos.ultimatebar.UltimateBar
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.RentBean
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.menu.adapter.CarBannerAdapter
import com.valberex.user.ui.menu.adapter.LinearImageAdapter
import com.luck.picture.lib.PictureVideoPlayActivity
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

import kotlinx.android.synthetic.main.activity_rent_detail.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class RentDetailActivity : TransparentStatusBarActivity(), View.OnClickListener {
    /**
     * Falls back to 0 when the extra is missing. It is read lazily, first by getRentDetail and
     * again by operateMenuOrder.
     */
    private val id by lazy {
        intent.getLongExtra("id", 0)
    }

    /**
     * Null until a detail request succeeds with data. The video, edit and button logic read it,
     * and a successful list or take-down changes its status in place.
     */
    private var order: RentBean? = null

    override fun setContentView(): Int {
        return R.layout.activity_rent_detail
    }

    override fun initClick() {
        iv_back.setOnClickListener { finish() }
        iv_video.setOnClickListener {
            // Before the listing has loaded, an empty path is passed to the player.
            val videoPath = order?.videoUrl ?: ""
            startActivity<PictureVideoPlayActivity>("videoPath" to videoPath, "isExternalPreviewVideo" to true)
        }
        // Both buttons share onClick, which decides what to do from the button's current text.
        tv_left.setOnClickListener(this)
        tv_right.setOnClickListener(this)
    }

    /**
     * Filled by getRentDetail and read by the page listener to show the page count.
     */
    private val bannerImgs = arrayListOf<String>()
    val describeImgs = arrayListOf<String>()

    /**
     * describeImgs is refilled in place and notifyDataSetChanged is called on this adapter, rather
     * than creating a new adapter on each load.
     */
    val imgAdapter = LinearImageAdapter(describeImgs)


    override fun initView() {
        titleBar.gone()
        UltimateBar.with(this)
            .statusDark(false)
            .create()
            .immersionBar()
        banner.setIndicator(CircleIndicator(this))
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // position is zero-based, so the first of four images shows "1/4".
                tv_banner.text = "${position + 1}/${bannerImgs.size}"
            }
        })

        rv_img.layoutManager = LinearLayoutManager(this)
        rv_img.adapter = imgAdapter

        // The request is issued last so the banner, listener and adapter exist before the success
        // callback writes to them.
        getRentDetail()
    }

    private fun getRentDetail() {
        HttpManager.getCarRentalDetail(id).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<RentBean>(this) {
                override fun isShowToast(): Boolean = true

                override fun onSuccess(msg: String?, data: RentBean?) {
                    order = data
                    data?.let {

                        bannerImgs.clear()
                        // imgUrl is a comma-joined list, and empty pieces from doubled or trailing
                        // commas are dropped, so "a.jpg,,b.jpg," gives two images. An empty imgUrl
                        // gives none, and the label then reads "1/0".
                        bannerImgs.addAll(it.imgUrl.split(",").filter { it.isNotEmpty() })
                        banner.setAdapter(CarBannerAdapter(bannerImgs))
                        tv_banner.text = "1/${bannerImgs.size}"

                        // Only userType 3 gets the enterprise label; every other value, including
                        // unknown ones, shows as personal.
                        tv_type.text = if (it.userType == 3) "企业车辆" else "个人车辆"

                        tv_title_1.text = it.title


                        val price = "租金：${it.rentMoney}元/天"
                        // The colour start index equals the label's length including the
                        // full-width colon, so only the value is coloured. "租金：" is 3 characters,
                        // so colouring starts at index 3; the five-character labels below use 5.
                        // Changing a label's text means changing its index too.
                        tv_price.text = SpanBuilder(price)
                            .color(this@RentDetailActivity, 3, price.length, R.color.colorRed)
                            .build()

                        val deposit = "押金：${it.deposit}元"
                        tv_ya.text = SpanBuilder(deposit)
                            .color(this@RentDetailActivity, 3, deposit.length, R.color.colorRed)
                            .build()

                        val brand = "车辆品牌：${it.brandName}"
                        tv_brand.text = SpanBuilder(brand)
                            .color(this@RentDetailActivity, 5, brand.length, R.color.textColor)
                            .build()

                        val seat = "座位：${it.seat}"
                        tv_seat.text = SpanBuilder(seat)
                            .color(this@RentDetailActivity, 3, seat.length, R.color.textColor)
                            .build()

                        val displacement = "排量：${it.displacement}"
                        tv_pai.text = SpanBuilder(displacement)
                            .color(this@RentDetailActivity, 3, displacement.length, R.color.textColor)
                            .build()

                        val gear = "挡位：${it.gear}"
                        tv_dang.text = SpanBuilder(gear)
                            .color(this@RentDetailActivity, 3, gear.length, R.color.textColor)
                            .build()

                        val certificates = "取车证件：${it.pickUpCarCarCertificates}"
                        tv_license.text = SpanBuilder(certificates)
                            .color(this@RentDetailActivity, 5, certificates.length, R.color.textColor)
                            .build()

                        val contacts = "联系人：${it.contactsName}"
                        tv_name.text = SpanBuilder(contacts)
                            .color(this@RentDetailActivity, 4, contacts.length, R.color.textColor)
                            .build()

                        // Province, city and street are joined with no separator.
                        val address = "联系地址：${it.provinceName}${it.cityName}${it.addres}"
                        tv_address.text = SpanBuilder(address)
                            .color(this@RentDetailActivity, 5, address.length, R.color.textColor)
                            .build()

                        tv_describe.text = it.describe

                        // Without a video URL both the cover and the play icon are hidden.
                        if (it.videoUrl.isNullOrEmpty()) {
                            iv_video.gone()
                            iv_play.gone()
                        } else {
                            // 在子线程生成视频封面
                            Thread {
                                // The thumbnail is built on a plain background thread. The bitmap
                                // is then handed back through runOnUiThread because views may only
                                // be touched on the main thread.
                                val bitmap = FileUtils.createVideoThumbnail(it.videoUrl)
                                runOnUiThread {
                                    iv_video.setImageBitmap(bitmap)
                                }
                            }.start()
                        }

                        describeImgs.clear()
                        // Split and filtered the same way as the banner images.
                        describeImgs.addAll(it.describeImgUrl.split(",")
                            .filter { it.isNotEmpty() })
                        imgAdapter.notifyDataSetChanged()

                        // The refusal remark is set on every load, but refreshButton only makes it
                        // visible for status 5.
                        tv_refused.text = it.authRemark
                        refreshButton()

                    }
                    // Dismissed whether or not data was null.
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    // Code 600 is treated as an expired session. The shown message is replaced,
                    // the stored token, userId and noPhone entries are removed, and gotoLogin is
                    // called.
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token")
                            .remove("userId")
                            .remove("noPhone")
                            .apply()

                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                    }

                    dismissDialog()
                }
            })
    }

    /**
     * 刷新底部按钮状态
     */
    fun refreshButton() {
        // Everything is hidden first so that only the branch for the current status shows
        // controls. A null or unmatched status leaves all three hidden.
        tv_left.gone()
        tv_right.gone()
        tv_refused.gone()
        when (order?.status) {
            //待审核
            1 -> {
                tv_left.visible()
                tv_left.text = "审核中"
            }
            2 -> {
                // Status 2 offers only the take-down action on the right button.
                tv_right.visible()
                tv_right.text = "下架"
            }
            //已下架
            3, 4 -> {
                // Statuses 3 and 4 are handled the same way: edit on the left, relist on the
                // right.
                tv_left.visible()
                tv_right.visible()
                tv_left.text = "编辑"
                tv_right.text = "上架"
            }
            //已拒绝
            5 -> {
                tv_left.visible()
                tv_left.text = "编辑"
                tv_refused.visible()

            }
        }
    }

    override fun onClick(v: View) {
        // The cast assumes every registered view is a TextView. The action is the visible label,
        // so any label changed in refreshButton must also be changed in the cases below.
        val action = (v as TextView).text.toString()
        when (action) {
            "编辑" -> {
                // Request code 1, though onActivityResult does not check it.
                startActivityForResult<RentMyCarActivity>(1, "data" to order)
            }
            "审核中" -> {
            }
            else -> {
                // Any other label reaches here, which for the labels refreshButton sets means 上架
                // or 下架. The confirmation message embeds that label.
                val tipDialog = TipDialog()
                tipDialog.arguments = bundleOf("msg" to "是否确认$action?")
                tipDialog.setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        // isOn is true only for 上架; 下架 sends false.
                        val isOn = action == "上架"
                        HttpManager.operateMenuOrder(isOn, id, 1).defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<Any>(this@RentDetailActivity) {
                                override fun isShowToast(): Boolean = true

                                override fun onSuccess(msg: String?, data: Any?) {
                                    // The status is updated locally instead of refetching:
                                    // relisting sets 2 and taking down sets 3, then the buttons
                                    // are redrawn. setResult(-1) is RESULT_OK, which tells the
                                    // caller something changed.
                                    order?.status = if (isOn) 2 else 3
                                    refreshButton()
                                    setResult(-1)
                                    dismissDialog()
                                }

                                override fun onError(code: Int, msg: String) {
                                    // Same session-expiry handling as in getRentDetail.
                                    if (code == 600) {
                                        super.onError(code, "您的身份已过期，请重新登录")
                                        SPUtils.instance().remove("token")
                                            .remove("userId")
                                            .remove("noPhone")
                                            .apply()

                                        gotoLogin()
                                    } else {
                                        super.onError(code, msg)
                                    }
                                    dismissDialog()
                                }
                            })
                    }

                    override fun onCancel() {
                    }
                })
                tipDialog.show(supportFragmentManager, "action")
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK is handled here, whatever the requestCode. It is passed on with setResult
        // and this screen finishes instead of reloading the listing.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
