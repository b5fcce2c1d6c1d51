/*
 * Drives a parcel booking on a map. The pickup comes from the map centre through a POI search or
 * from the position picker. ReceiverActivity and GoodsTypeActivity return the receiver and the
 * goods, and photos are uploaded one by one into imgs. Each of the three picker results calls
 * getPrice, which queries only once pickup, receiver and goods are all set. createOrder sends the
 * collected fields, pay dispatches by payment channel, and PayUtil reports back through
 * onPaySuccess, so the listener registered in onFirstVisibleToUser stays until onDestroy.
 */
package com.valberex.user.ui.logistics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.ioScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.toTime
import cn.sinata.xldutils.visible
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiSearch
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.MainActivity
import com.valberex.user.ui.logistics.adpter.GoodsImgAdapter
import com.valberex.user.ui.mine.OrderActivity
import com.valberex.user.ui.trip.ChoosePositionActivity
import com.valberex.user.utils.pay.PayInfo
import com.valberex.user.utils.pay.PayListener
import com.valberex.user.utils.pay.PayUtil
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.fragment_logistics.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import java.io.File

/**
 * 同城(4)/跨城(5)小件物流: 取件点、收件人、物品类型和照片 -> 物流费用 -> 下单 -> 支付
 */
class LogisticsFragment : BaseFragment(), PayListener {
    /**
     * The parcel kind is sent with the price, order, payment, coupon and order-count requests. It
     * is written only through setType or changeType.
     */
    var type = 4
        private set
    var orderMoney = 0.0
    /**
     * The urgent fee. createOrder sends it only for an urgent order (type 4 with cb_fast checked);
     * otherwise it sends 0.
     */
    var fastMoney = 0
    /**
     * 0 means no goods have been chosen yet, which holds getPrice back; back(clear) resets it to
     * 0.
     */
    var goodsType = 0
    private var goodsNum = 0
    private var remark = ""
    /**
     * Empty until a pickup name is set, and getPrice waits on it.
     */
    var startName = ""
    /**
     * Overwritten by getPoi on every camera stop and by the position picker's result.
     */
    private var startLat = 0.0
    private var startLon = 0.0
    /**
     * Extras returned by ReceiverActivity (name, phone, region, address). Null means there is no
     * receiver, which blocks the goods picker and pricing.
     */
    private var receiver: Bundle? = null
    /**
     * Kept by pay because onPaySuccess may arrive later through PayUtil and needs the order id for
     * the coupon request.
     */
    private var payOrderId = 0
    /**
     * Uploaded image URLs, with an empty string as the trailing add-photo slot while fewer than
     * MAX_IMG are present. It holds [""] at start, ["a","b",""] after two uploads and
     * ["a","b","c"] after three.
     */
    private val imgs = arrayListOf("")
    private val imgAdapter = GoodsImgAdapter(imgs)
    /**
     * The pending POI lookup. getPoi disposes it before starting another, so a lookup for an older
     * camera position is dropped.
     */
    private var poiSubscriber: LogisticsFragmentGetPoiClosure? = null
    /**
     * Lets only the first location fix move the camera, so later fixes do not pull the map away
     * while the user pans.
     */
    private var located = false

    val aMap: AMap by lazy { mMapView.map }
    val mainActivity by lazy { activity as MainActivity }
    private val tipsDialog by lazy(LogisticsFragmentTipsDialogClosure2(this))
    private val successDialog by lazy(LogisticsFragmentSuccessDialogClosure2(this))

    override fun contentViewId(): Int = R.layout.fragment_logistics

    /**
     * The map view gets onCreate with the saved state before the map is touched. The rest of its
     * lifecycle is forwarded in onResume, onPause and onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMapView.onCreate(savedInstanceState)
    }

    override fun onFirstVisibleToUser() {
        // Paired with removePayListener in onDestroy.
        PayUtil.addPayListener(this)
        rv_img.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_img.adapter = imgAdapter
        // Only the empty slot opens the gallery. The limit counts the slot: for example, imgs
        // ["a",""] has size 2, so 3 + 1 - 2 = 2 more photos may be picked.
        imgAdapter.setOnItemClickListener { _, position ->
            if (imgs[position].isEmpty())
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.MULTIPLE).maxSelectNum(MAX_IMG + 1 - imgs.size)
                    .compress(true).forResult(PictureConfig.CHOOSE_REQUEST)
        }
        tv_start.onClick { startActivityForResult<ChoosePositionActivity>(1, "isLogistics" to true) }
        tv_receiver.onClick {
            // Hands back the previous receiver so the form reopens filled in; the result returns
            // under request code 2.
            startActivityForResult(Intent(context, ReceiverActivity::class.java).putExtras(receiver ?: Bundle()), 2)
        }
        tv_type.onClick {
            // The goods picker needs the receiver's address and the pickup coordinates, so it is
            // refused until a receiver exists.
            if (receiver == null) myToast("请先填写收件人信息")
            else startActivityForResult<GoodsTypeActivity>(3, "address" to endAddress(), "lat" to startLat,
                "lon" to startLon, "type" to type)
        }
        // isAdded keeps the same DialogFragment instance from being shown twice.
        tv_tips.onClick { if (!tipsDialog.isAdded) tipsDialog.show(childFragmentManager, "tips") }
        tv_order_count.onClick { if (mainActivity.checkLogin()) startActivity<OrderActivity>("type" to type) }
        iv_location.onClick {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(OkApplication.lat, OkApplication.lon), 16f))
        }
        tv_action.onClick { createOrder() }
        initMap()
        // The order count is fetched only when checkLogin(false) passes.
        if (mainActivity.checkLogin(false)) getOrderCount()
    }

    /**
     * Turns off the zoom controls, the my-location button and rotation. The location and camera
     * listeners are set before my-location is enabled, so the first fix is not missed.
     */
    private fun initMap() {
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.setOnMyLocationChangeListener {
            if (!located) {
                located = true
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 16f))
            }
        }
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                // Each finished pan or zoom re-picks the pickup from the new centre; a null target
                // is ignored.
                position?.target?.let { getPoi(it.latitude, it.longitude) }
            }
        })
        aMap.isMyLocationEnabled = true
    }

    /** 地图中心附近最近的地点作为取件点 */
    private fun getPoi(lat: Double, lon: Double) {
        // The coordinates are stored before the search, so the pickup follows the map centre even
        // if no POI comes back.
        startLat = lat
        startLon = lon
        poiSubscriber?.dispose()
        val poiSearch = PoiSearch(requireContext(), PoiSearch.Query("", "", ""))
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(lat, lon), 1000)
        poiSubscriber = LogisticsFragmentGetPoiClosure(this)
        // The search uses an empty keyword, type and city, bounded to a 1000 m radius. It runs on
        // the io scheduler through LogisticsFragmentGetPoiClosure2, and its result goes to a fresh
        // LogisticsFragmentGetPoiClosure.
        Flowable.just(poiSearch).ioScheduler().flatMap(LogisticsFragmentGetPoiClosure2(poiSearch)).subscribe(poiSubscriber)
    }

    /**
     * Joins the region and the address from the receiver extras with no separator; the result is
     * empty when there is no receiver.
     */
    private fun endAddress() = receiver?.run { getString("region") + getString("address") } ?: ""

    /**
     * Sets the kind without resetting the form, unlike changeType.
     */
    fun setType(type: Int) {
        this.type = type
    }

    fun changeType(type: Int) {
        if (this.type != type) {
            this.type = type
            // Runs only on a real change, and only once the view exists, since back touches views.
            // The reset clears the receiver, goods and photos.
            if (view != null) back()
        }
    }

    /** 回到填写状态; clear 时清空本次填写的收件人、物品和照片 */
    fun back(clear: Boolean = true) {
        // Reverses the ordering layout: hides the order and urgent groups, restores the map
        // controls, the pickers and MainActivity's titles and tab bar, and lets the map scroll
        // again.
        group_order.gone()
        group_fast.gone()
        cb_fast.isChecked = false
        iv_center_logistics.visible()
        tv_center.visible()
        tv_order_count.visible()
        iv_count.visible()
        iv_location.visible()
        tv_start.isEnabled = true
        tv_receiver.isEnabled = true
        tv_type.isEnabled = true
        mainActivity.updateTitleVisibility(false, false)
        mainActivity.updateLogisticsTitle(false)
        mainActivity.updateTabVisibility(true)
        aMap.uiSettings.isScrollGesturesEnabled = true
        // Resetting goodsType to 0 and receiver to null makes getPrice wait again, and imgs goes
        // back to the lone slot.
        if (clear) {
            receiver = null
            tv_receiver.text = ""
            goodsType = 0
            tv_type.text = ""
            imgs.clear()
            imgs.add("")
            imgAdapter.notifyDataSetChanged()
        }
    }

    private fun getPrice() {
        // Returns silently until pickup, receiver and goods are all set.
        if (startName.isEmpty() || receiver == null || goodsType == 0) return
        showDialog()
        // The pickup is sent as "lon,lat", longitude first, for example "113.26,23.13".
        HttpManager.queryPayMoney(endAddress(), "$startLon,$startLat", goodsNum, type)
            .defaultScheduler()
            .subscribe(LogisticsFragmentGetPriceInlinedRequestByFClosure(this, true, this, this, this))
    }

    fun getOrderCount() {
        HttpManager.queryLogisticsNumber()
            .defaultScheduler()
            .subscribe(LogisticsFragmentGetOrderCountInlinedRequestByFClosure(this, false, this, this))
    }

    private fun createOrder() {
        if (!mainActivity.checkLogin()) return
        // Urgent applies only to type 4. For type 5 both the fee and the flag are 0, whatever
        // cb_fast shows.
        val urgent = type == 4 && cb_fast.isChecked
        showDialog()
        receiver!!.run {
            // The sender position is the device location OkApplication.lat/lon, and the pickup is
            // startLat/startLon. The order time is now. Photos drop the empty slot and are
            // comma-joined after the closure's transform.
            HttpManager.smallLogistics(goodsNum, goodsType, endAddress(), OkApplication.lat, OkApplication.lon,
                getString("name")!!, getString("phone")!!, remark, startName, startLat, startLon,
                if (urgent) fastMoney else 0, System.currentTimeMillis().toTime("yyyy-MM-dd HH:mm:ss"), "", type,
                if (urgent) 1 else 0,
                imgs.filter { it.isNotEmpty() }.joinToString(",", transform = LogisticsFragmentCreateOrderImgClosure2))
        }.defaultScheduler()
            .subscribe(LogisticsFragmentCreateOrderInlinedRequestByFClosure(this, true, this, this))
    }

    fun pay(payType: Int, id: Int, couponId: Int, couponType: Int) {
        // Stored before the request so onPaySuccess can use it.
        payOrderId = id
        showDialog()
        // A coupon id or coupon type of 0 is sent as null.
        HttpManager.payTaxiOrder(id, payType, type, if (couponId == 0) null else couponId,
            if (couponType == 0) null else couponType)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<PayInfo>(this) {
                override fun onSuccess(msg: String?, data: PayInfo?) {
                    dismissDialog()
                    // payType 3 needs no external step and finishes at once. Types 2 and 4 hand
                    // orderInfo or tn to PayUtil, and any other value goes to WeChat with the
                    // whole PayInfo.
                    when (payType) {
                        3 -> onPaySuccess()
                        2 -> PayUtil.aliPay(requireActivity(), data!!.orderInfo)
                        4 -> PayUtil.cloudPay(requireActivity(), data!!.tn)
                        else -> PayUtil.weChatPay(data!!)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    // Code 600 clears token, userId and noPhone and opens login; other codes go to
                    // the base handler.
                    if (code == 600) {
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    } else super.onError(code, msg)
                }
            })
    }

    override fun onPaySuccess() {
        // Reached directly for payType 3 or through PayUtil's listener. The coupon request uses
        // payOrderId.
        if (!successDialog.isAdded) successDialog.show(childFragmentManager, "success")
        HttpManager.giveAwayMerchantCoupon(type, payOrderId)
            .defaultScheduler()
            .subscribe(LogisticsFragmentGetCouponInlinedRequestByFClosure(this, false, this, this))
    }

    override fun onPayCancel() {
    }

    private fun addImg(url: String) {
        // Drops the slot, appends the URL, then re-adds the slot only while under MAX_IMG. For
        // example, ["a",""] plus "b" gives ["a","b",""], and ["a","b",""] plus "c" gives
        // ["a","b","c"].
        imgs.remove("")
        imgs.add(url)
        if (imgs.size < MAX_IMG) imgs.add("")
        imgAdapter.notifyDataSetChanged()
    }

    private fun upload(path: String) {
        showDialog()
        // Each picked file is its own request with its own loading dialog; an empty URL is
        // ignored.
        HttpManager.uploadFile(File(path))
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<String>(this) {
                override fun onSuccess(msg: String?, data: String?) {
                    dismissDialog()
                    if (!data.isNullOrEmpty()) addImg(data)
                }

                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    super.onError(code, msg)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or data-less results change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            1 -> {
                startName = data.getStringExtra("name") ?: ""
                startLat = data.getDoubleExtra("lat", 0.0)
                startLon = data.getDoubleExtra("lon", 0.0)
                tv_start.text = startName
            }
            2 -> {
                // The whole extras bundle is kept, and endAddress and createOrder read it later.
                receiver = data.extras
                tv_receiver.text = "${data.getStringExtra("name")} ${data.getStringExtra("phone")}\n${endAddress()}"
            }
            3 -> {
                // Missing extras default to one ordinary item. Any goodsType other than 1 is
                // labelled as valuable.
                goodsType = data.getIntExtra("goodsType", 1)
                goodsNum = data.getIntExtra("goodsNum", 1)
                remark = data.getStringExtra("remark") ?: ""
                tv_type.text = "${if (goodsType == 1) "普通物品" else "贵重物品"} ×$goodsNum"
            }
            PictureConfig.CHOOSE_REQUEST -> PictureSelector.obtainMultipleResult(data).forEach {
                // Uses the compressed file when one was produced, and otherwise androidQToPath.
                upload(if (it.isCompressed) it.compressPath else it.androidQToPath)
            }
        }
        // Only the three form pickers re-price; photos never affect the price.
        if (requestCode in 1..3) getPrice()
    }

    override fun onResume() {
        super.onResume()
        // mMapView may be null here once the view is gone.
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        PayUtil.removePayListener(this)
    }

    override fun onDestroyView() {
        // The map is destroyed before super.onDestroyView, while its view still exists.
        mMapView?.onDestroy()
        super.onDestroyView()
    }

    companion object {
        /**
         * The photo cap, used both for the gallery limit and for the add-slot rule.
         */
        private const val MAX_IMG = 3
    }
}
