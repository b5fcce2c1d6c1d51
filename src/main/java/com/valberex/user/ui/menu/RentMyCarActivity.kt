/*
 * Runs the form that publishes a new car sublet listing or edits an existing one, and gathers the
 * user's choices into the ReqRentPub held in parm. Two image grids share one rule: their lists end
 * with an empty-string placeholder cell, which is dropped when the list is full and added back
 * after a delete. Brand and region lists come from HttpManager and are handed to closure classes
 * together with a showDialog flag. Wheel dialogs write the picked value to both the views and
 * parm. Picked media arrives through onActivityResult.
 */
package com.valberex.user.ui.menu

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.dialog.TipDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Brand
import com.valberex.user.network.entity.City
import com.valberex.user.network.entity.RentBean
import com.valberex.user.network.entity.ReqRentPub
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.menu.adapter.ImageAdapter
import com.valberex.user.utils.picture.PictureSelectorHelper
import kotlinx.android.synthetic.main.activity_rent_my.*

class RentMyCarActivity : TransparentStatusBarActivity() {

    // Shown in tv_phone only when no existing order is passed in; a missing extra gives an empty
    // string.
    private val phone by lazy {
        intent.getStringExtra("phone") ?: ""
    }

    // Stays null for a new listing; set from the "data" extra in initView when editing, and that
    // choice sets the screen title.
    internal var order: RentBean? = null

    internal val brands = arrayListOf<Brand>()
    internal val provinces = arrayListOf<City>()

    // Holds the values chosen in the dialogs and the values copied from an edited order.
    internal val parm: ReqRentPub = ReqRentPub()

    // Holds description image entries, with "" as the trailing add-cell placeholder the adapter
    // renders.
    internal val describeImg = arrayListOf<String>()
    internal val desAdapter = ImageAdapter(describeImg)

    // Same placeholder scheme as describeImg, with a limit of 15 shown in tv_photo_num.
    internal val carImg = arrayListOf<String>()
    internal val carAdapter = ImageAdapter(carImg)
    internal var carVideo = ""

    var isDescribePhoto = true

    override fun setContentView(): Int {
        return R.layout.activity_rent_my
    }

    override fun initClick() {
        tv_category.setOnClickListener(RentMyCarActivityInitClickClosure(this))
        tv_brand.setOnClickListener {
            if (brands.isEmpty()) {
                getBrands(true)
            } else {
                showBrand()
            }
        }
        et_dang.setOnClickListener(RentMyCarActivityInitClickClosure3(this))
        tv_license.setOnClickListener(RentMyCarActivityInitClickClosure4(this))

        // The adapter passes the deleted index as a string. If the last entry is non-empty, the
        // list was full with no placeholder, so one is appended. Example: 15 car images, delete
        // index 3, 14 remain and "" is added back.
        desAdapter.callback = object : StringCallback {
            override fun onRlt(rlt: String) {
                describeImg.removeAt(rlt.toInt())
                if (describeImg.last().isNotEmpty())
                    describeImg.add("")
                desAdapter.notifyDataSetChanged()
            }
        }
        desAdapter.setOnItemClickListener(RentMyCarActivityInitClickClosure6(this))
        carAdapter.callback = object : StringCallback {
            override fun onRlt(rlt: String) {
                carImg.removeAt(rlt.toInt())
                if (carImg.last().isNotEmpty())
                    carImg.add("")
                carAdapter.notifyDataSetChanged()
                // Only the car grid has a counter, so only its delete path refreshes a label.
                showCarImgCount()
            }
        }
        carAdapter.setOnItemClickListener(RentMyCarActivityInitClickClosure8(this))
        iv_video.setOnClickListener {
            PictureSelectorHelper.pickVideo(this)
        }

        clickDelay(tv_province) {
            // With an empty cache, showDialog is true so the fetch path, not an empty wheel,
            // handles showing the list.
            if (provinces.isEmpty()) {
                getProvince(0, true)
            } else {
                showProvince()
            }
        }
        clickDelay(tv_city) {
            // provinceId is set only in showProvince. An edited order fills in the province name
            // and code but not the id, so city lookup needs a fresh province pick.
            if (parm.provinceId == 0) {
                myToast("请先选择省")
            } else {
                getProvince(parm.provinceId)
            }
        }

        clickDelay(tv_rule, RentMyCarActivityInitClickClosure12(this))

        clickDelay(tv_action, RentMyCarActivityInitClickClosure13(this))
    }

    override fun initView() {
        // Each grid has three columns, and the single "" entry gives an empty grid its add cell.
        rv_photo_des.layoutManager = GridLayoutManager(this, 3)
        rv_photo_des.adapter = desAdapter
        describeImg.add("")
        desAdapter.notifyDataSetChanged()

        rv_photo.layoutManager = GridLayoutManager(this, 3)
        rv_photo.adapter = carAdapter
        carImg.add("")
        carAdapter.notifyDataSetChanged()

        order = intent.getParcelableExtra<RentBean>("data")
        val title = if (order == null) {
            tv_phone.text = phone
            "车辆转租信息发布"
        } else {
            order?.also {
                et_title.setText(it.title)
                tv_category.text = it.category
                parm.category = it.category
                tv_brand.text = it.brandName
                parm.brandName = it.brandName
                parm.brandId = it.brandId
                tv_seat.setText(it.seat)
                parm.seat = it.seat
                et_pai.setText(it.displacement)
                et_dang.text = it.gear
                parm.dang = it.gear
                tv_license.text = it.pickUpCarCarCertificates
                parm.license = it.pickUpCarCarCertificates
                et_money.setText(it.rentMoney)
                et_ya.setText(it.deposit.toString())
                et_describe.setText(it.describe)
                // Empty pieces from split are removed, and the URLs go in at index 0 so the
                // placeholder stays last. With 8 URLs the size becomes 9, and the placeholder at
                // index 8 is removed.
                describeImg.addAll(0, it.describeImgUrl.split(",").filter { it.isNotEmpty() })
                if (describeImg.size == 9) {
                    describeImg.removeAt(8)
                }
                desAdapter.notifyDataSetChanged()

                // 15 URLs plus the placeholder give 16 entries, so the placeholder at index 15 is
                // removed and the grid shows no add cell.
                val carList = it.imgUrl.split(",").filter { it.isNotEmpty() }
                tv_photo_num.text = "*车辆图片${carList.size}/15"
                carImg.addAll(0, carList)
                if (carImg.size == 16) {
                    carImg.removeAt(15)
                }
                carAdapter.notifyDataSetChanged()
                if (!it.videoUrl.isNullOrEmpty()) {
                    tv_video_num.text = "车辆视频1/1"
                    // The video handling closure runs on a new Thread instead of the main thread.
                    Thread(RentMyCarActivityInitViewInlinedApplyLambda1(it, this)).start()
                }

                tv_phone.text = it.contactsPhone
                et_name.setText(it.contactsName)
                tv_province.text = it.provinceName
                parm.provinceName = it.provinceName
                parm.provinceCode = it.provinceCode
                tv_city.text = it.cityName
                parm.cityName = it.cityName
                parm.cityCode = it.cityCode
                et_address.setText(it.addres)
            }

            "车辆转租信息编辑"
        }
        setTitle(title)
        // Both lists are requested with showDialog false, so later taps can find them cached.
        getBrands()
        getProvince()
    }

    /*品牌*/
    private fun getBrands(showDialog: Boolean = false) {
        // The response, this activity and showDialog go to the closure class. defaultScheduler
        // comes from the cn.sinata.xldutils library.
        HttpManager.queryAllBrand()
            .defaultScheduler()
            .subscribe(RentMyCarActivityGetBrandsInlinedRequestClosure(this, false, this, this, showDialog))
    }

    internal fun showBrand() {
        SingleWheelDialog().run {
            val names = arrayListOf<String>().apply {
                addAll(brands.map { it.name })
            }
            arguments = bundleOf("title" to "选择品牌", "data" to names)
            show(supportFragmentManager, "category")
            setCallback(object : StringCallback {
                override fun onRlt(rlt: String) {
                    this@RentMyCarActivity.tv_brand.text = rlt
                    parm.brandName = rlt
                    // The id is found by matching names, so the first brand with an equal name
                    // wins, and 0 is stored when nothing matches.
                    parm.brandId = brands.filter { it.name == rlt }.firstOrNull()?.id ?: 0
                }
            })
        }
    }

    /*省*/
    private fun getProvince(provinceId: Int = 0, showDialog: Boolean = false) {
        HttpManager.queryRegions(provinceId)
            .defaultScheduler()
            .subscribe(RentMyCarActivityGetProvinceInlinedRequestClosure(this, false, this, this, provinceId, showDialog))
    }

    internal fun showProvince() {
        SingleWheelDialog().run {
            val names = arrayListOf<String>().apply {
                addAll(provinces.map { it.name })
            }
            arguments = bundleOf("title" to "选择省", "data" to names)
            show(supportFragmentManager, "province")
            setCallback(object : StringCallback {
                override fun onRlt(rlt: String) {
                    this@RentMyCarActivity.tv_province.text = rlt
                    parm.provinceName = rlt
                    // The first province whose name matches gives both code and id. If none
                    // matches, the name is still stored while the old code and id stay.
                    provinces.filter { it.name == rlt }.firstOrNull()?.let {
                        parm.provinceCode = it.code
                        parm.provinceId = it.id
                    }
                    // Clearing the city keeps a city from the previous province from staying
                    // paired with the new one.
                    this@RentMyCarActivity.tv_city.text = ""
                    parm.cityCode = ""
                    parm.cityName = ""
                }
            })
        }
    }

    // Counts only real images, skipping the empty "add" placeholder
    internal fun showCarImgCount() {
        tv_photo_num.text = "*车辆图片${carImg.filter { it.isNotEmpty() }.size}/15"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code, result code and data are forwarded to PictureSelectorHelper together with
        // two result closures bound to this activity.
        PictureSelectorHelper.onPickResult(
            requestCode, resultCode, data,
            RentMyCarActivityOnActivityResultClosure(this),
            RentMyCarActivityOnActivityResultClosure2(this)
        )
    }

    // The default back handling is never called. Leaving happens only through finish in onOk, and
    // onCancel does nothing, so the form and its unsubmitted data stay open.
    override fun onBackPressed() {
        TipDialog().run {
            arguments = bundleOf("msg" to "您的数据还未提交，确认返回？", "ok" to "确认", "cancel" to "取消")
            setCallback(object : TipDialog.OnClickCallback {
                override fun onOk() {
                    finish()
                }

                override fun onCancel() {
                }
            })
            show(supportFragmentManager, "back")
        }
    }
}
