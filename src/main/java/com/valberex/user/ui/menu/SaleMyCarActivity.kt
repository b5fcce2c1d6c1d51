/*
 * Shows the form for publishing a car-for-sale listing, or for editing one when a listing arrives
 * in the intent. initView sets up three grids, fills the fields from the passed listing if there
 * is one, and starts loading brands and regions. The brand, province and region pickers read
 * shared lists that are filled either by those first loads or by a request made when the list is
 * still empty. The two image lists end in an empty entry that the adapters show as the slot for
 * adding a picture, and every change to them is followed by a notify call.
 */
package com.valberex.user.ui.menu

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.dialog.CityDialog
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.dialog.TipDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Brand
import com.valberex.user.network.entity.City
import com.valberex.user.network.entity.SaleBean
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.menu.adapter.ExtensionAdapter
import com.valberex.user.ui.menu.adapter.ImageAdapter
import com.valberex.user.utils.picture.PictureSelectorHelper
import kotlinx.android.synthetic.main.activity_sale_my.*

class SaleMyCarActivity : TransparentStatusBarActivity() {

    // Null means a new listing. Otherwise it holds the listing being edited, taken from the "data"
    // extra in initView.
    internal var order: SaleBean? = null

    // Shared with desAdapter by reference, so changes here only appear after notifyDataSetChanged.
    internal val describeImg = ArrayList<String>()
    internal val desAdapter = ImageAdapter(describeImg)
    internal val carImg = ArrayList<String>()
    internal val carAdapter = ImageAdapter(carImg)
    internal var carVideo:String=""
    var isDescribePhoto = true

    // Falls back to an empty string when the launching intent has no "phone" extra.
    private val phone:String by lazy { intent.getStringExtra("phone")?:"" }

    private val extension = arrayListOf("GPS导航","倒车影像","前车雷达","全景摄像头","车内氛围灯",
        "车载电视","定速巡航","多媒体控制","胎压监测","氙气大灯","铝合金轮圈",
        "车载冰箱","行车显示屏","运动座椅")
    // Its checked collection is what initView restores from the saved configuration string.
    internal val extensionAdapter = ExtensionAdapter(extension)

    override fun setContentView(): Int =R.layout.activity_sale_my

    override fun initView() {

        rv_photo_des.layoutManager=GridLayoutManager(this,3)
        rv_photo_des.adapter=desAdapter
        // Starts as the empty add slot alone, so a new listing shows one tile per grid.
        describeImg.add("")
        desAdapter.notifyDataSetChanged()

        rv_photo.layoutManager=GridLayoutManager(this,3)
        rv_photo.adapter=carAdapter
        carImg.add("")
        carAdapter.notifyDataSetChanged()

        rv_extension.layoutManager=GridLayoutManager(this,2)
        rv_extension.adapter=extensionAdapter

        order=intent.getParcelableExtra("data")
        if (order==null){
            tv_phone.text=phone
            title="卖车信息发布"
        }else{
            order?.let {
                et_title.setText(it.title)

                et_code.setText(it.carIdentificationCode)
                et_car_num.setText(it.carLicensePlate)
                tv_brand.text=it.brandName
                brandId=it.brandId
                et_color.setText(it.carColor)
                tv_time.text=it.licensingTime
                et_distance.setText(it.mileage)
                tv_location.text=it.locationOfLicensePlate
                et_change_count.setText(it.transferTimes)
                et_pai.setText(it.displacement)
                tv_change.text=it.transmissionCase
                tv_level.text=it.level
                et_money.setText(String.format("%.2f",it.transferPrice))
                cb_pass.isChecked=it.includingTransferFee==1
                et_origin.setText(it.newCarPrice)
                et_describe.setText(it.describe)
                // Saved URLs go in front of the add slot, and empty pieces from a trailing or
                // doubled comma are dropped.
                describeImg.addAll(0,it.describeImgUrl.split(",").filter { it.isNotEmpty() })
                // Nine saved images make ten entries, so the add slot at index 9 is removed and
                // the grid holds exactly nine pictures.
                if (describeImg.size==10){
                    describeImg.removeAt(9)
                }
                desAdapter.notifyDataSetChanged()
                // The counter is taken from the saved URLs, before the add slot is counted or
                // trimmed.
                val imgList=it.imgUrl.split(",").filter { it.isNotEmpty() }
                tv_photo_num.text = "*车辆图片${imgList.size}/15"
                carImg.addAll(0,imgList)
                // Same cap as above, for 15 pictures: 15 URLs plus the slot is 16, so the slot at
                // index 15 is dropped.
                if (carImg.size==16){
                    carImg.removeAt(15)
                }
                carAdapter.notifyDataSetChanged()
                // The video counter reads 1/1 only when a video URL is present. The listing and
                // this activity are then handed to a background thread.
                if (!it.videoUrl.isNullOrEmpty()){
                    tv_video_num.text="车辆视频1/1"
                    Thread(SaleMyCarActivityInitViewInlinedApplyLambda1(it,this)).start()
                }
                tv_ensure.text=it.dueTimeOfCompulsoryInsurance
                tv_year.text=it.expirationTimeOfAnnualInspection
                tv_business.text=it.maturityTimeOfCommercialInsurance
                // Only the value 1 checks the first radio button. Any other value checks the
                // second.
                if (it.mortgage==1){
                    rb_has.isChecked=true
                }else{
                    rb_no.isChecked=true
                }
                tv_phone.text=it.contactsPhone
                et_name.setText(it.contactsName)
                tv_province.text=it.provinceName
                // The province and city codes are restored here, but provinceId is not, so it
                // stays 0 until a province is picked in the dialog.
                provinceCode=it.provinceCode
                tv_city.text=it.cityName
                cityCode=it.cityCode
                et_address.setText(it.addres)
                extensionAdapter.checked.addAll(it.installationConfiguration.split(",").filter { it.isNotEmpty() })
            }
            title="卖车信息编辑"
        }

        // Both loads run in both modes. With no arguments, neither asks for a dialog to open.
        getBrands()

        getProvince()

    }

    // Holds 0 when no brand is chosen or when a picked name matches no loaded brand.
    internal var brandId:Int = 0
    internal val brands = ArrayList<Brand>()
    private fun getBrands(showDialog:Boolean=false){
        HttpManager.queryAllBrand().defaultScheduler().subscribe(SaleMyCarActivityGetBrandsInlinedRequestClosure(this,false,this,this,showDialog))
    }

    internal fun showBrand(){
        val dialog = SingleWheelDialog()
        dialog.arguments=bundleOf(
            "title" to "选择品牌",
            "data" to ArrayList<String>().apply { addAll(brands.map { it.name }) }
        )
        dialog.show(supportFragmentManager,"category")
        dialog.setCallback(object : StringCallback{
            override fun onRlt(rlt: String) {
                tv_brand.text=rlt
                // Matches by display name, so with duplicate names the first brand wins, and an
                // unmatched name resets the id to 0.
                brandId=brands.filter { it.name==rlt }.firstOrNull()?.id?:0
            }
        })
    }

    internal val provinces=ArrayList<City>()

    private fun getProvince(provinceId:Int=0,showDialog:Boolean=false,showRegion:Boolean=false){
        HttpManager.queryRegions(provinceId).defaultScheduler().subscribe(SaleMyCarActivityGetProvinceInlinedRequestClosure(this,false,this,this,provinceId,showDialog,showRegion))
    }

    internal fun showRegion(){
        val dialog = CityDialog()
        dialog.arguments= bundleOf(
            "province" to provinces
        )
        dialog.setCallback(object : CityDialog.OnOkClick{
            override fun onOk(region: String, provinceIndex: Int, cityIndex: Int) {
                tv_location.text=region
            }
        })
        dialog.show(supportFragmentManager,"city")
    }

    internal fun showProvince(){
        val dialog = SingleWheelDialog()
        dialog.arguments=bundleOf(
            "title" to "选择省",
            "data" to ArrayList<String>().apply { addAll(provinces.map { it.name }) }
        )
        dialog.show(supportFragmentManager,"province")
        dialog.setCallback(object : StringCallback{
            override fun onRlt(rlt: String) {
                tv_province.text=rlt
                // The codes change only when the name is found. The city is always cleared,
                // because it belonged to the previous province.
                provinces.filter { it.name==rlt }.firstOrNull()?.let { provinceCode=it.code;provinceId=it.id}
                tv_city.text=""
                cityCode=""
            }
        })
    }

    override fun initClick() {
        tv_brand.setOnClickListener {
            // The brand list is fetched on first use. The true flag is passed so the request can
            // open the picker once the data arrives.
            if (brands.isEmpty()){
                getBrands(true)
            }else{
                showBrand()
            }
        }
        tv_time.setOnClickListener(SaleMyCarActivityInitClickClosure2(this))
        tv_location.setOnClickListener {
            if (provinces.isEmpty()){
                getProvince(showRegion =true)
            }else{
                showRegion()
            }
        }
        tv_change.setOnClickListener(SaleMyCarActivityInitClickClosure4(this))
        tv_level.clickDelay(SaleMyCarActivityInitClickClosure5(this))
        desAdapter.callback = object : StringCallback{
            override fun onRlt(rlt: String) {
                // rlt is the position as decimal text, and parseInt throws on anything else. For
                // example, 15 pictures with no slot, minus one, leaves 14 pictures, and then the
                // slot is added back.
                describeImg.removeAt(Integer.parseInt(rlt))
                //keep an empty slot at the end for adding a new picture
                if (describeImg.last().isNotEmpty()){
                    describeImg.add("")
                }
                desAdapter.notifyDataSetChanged()
            }
        }
        desAdapter.setOnItemClickListener (SaleMyCarActivityInitClickClosure7(this))
        carAdapter.callback = object :StringCallback{
            override fun onRlt(rlt: String) {
                carImg.removeAt(Integer.parseInt(rlt))
                if (carImg.last().isNotEmpty()){
                    carImg.add("")
                }
                carAdapter.notifyDataSetChanged()
                // The counter is refreshed after every removal, so it follows the list instead of
                // the value set in initView.
                showCarImgCount()
            }
        }
        carAdapter.setOnItemClickListener(SaleMyCarActivityInitClickClosure9(this))
        iv_video.setOnClickListener {
            PictureSelectorHelper.pickVideo(this)
        }
        tv_ensure.clickDelay(SaleMyCarActivityInitClickClosure11(this))
        tv_year.clickDelay(SaleMyCarActivityInitClickClosure12(this))
        tv_business.clickDelay(SaleMyCarActivityInitClickClosure13(this))
        tv_province.clickDelay {
            if (provinces.isEmpty()){
                getProvince(showDialog =true)
            }else{
                showProvince()
            }
        }
        tv_city.clickDelay {
            // A provinceId of 0 means no province has been picked in this session, including in
            // edit mode, as noted above.
            if (provinceId==0){
                myToast("请先选择省")
            }else{
                // The picked province's id is sent with default flags, so no dialog flag is set
                // for this request.
                getProvince(provinceId)
            }
        }
        tv_rule.clickDelay(SaleMyCarActivityInitClickClosure16(this))
        tv_action.clickDelay(SaleMyCarActivityInitClickClosure17(this))
    }

    internal fun showCarImgCount() {
        // The add slot is filtered out, so only real pictures are counted against the 15 limit.
        tv_photo_num.text = "*车辆图片${carImg.filter { it.isNotEmpty() }.size}/15"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of picker activities go to the helper, together with two handlers built around
        // this activity.
        PictureSelectorHelper.onPickResult(requestCode,resultCode,data,SaleMyCarActivityOnActivityResultClosure(this),SaleMyCarActivityOnActivityResultClosure2(this))
    }

    // super is never called, so the back key only opens the confirm dialog. The activity closes
    // only through onOk.
    override fun onBackPressed() {
        val dialog = TipDialog()
        dialog.arguments=bundleOf(
            "msg" to "您的数据还未提交，确认返回？",
            "ok" to "确认",
            "cancel" to "取消"
        )
        dialog.setCallback(object : TipDialog.OnClickCallback{
            override fun onOk() {
                finish()
            }

            override fun onCancel() {

            }
        })
        dialog.show(supportFragmentManager,"back")
    }

    // Filled either by the edit prefill or by the province picker. cityCode is reset to empty
    // whenever a new province is chosen.
    internal var provinceCode:String=""
    internal var cityCode:String=""
    internal var provinceId:Int=0

}
