/*
 * Lets the user pick a location in two ways: by typing keywords, which fetches AMap input tips
 * limited to the city shown, or by panning the map, which starts a 1000-metre nearby POI search
 * around the map centre each time the camera stops. Both paths clear and refill the shared mTips
 * list that PositionAdapter shows, and both show or hide the empty view. Tapping an item saves it
 * to history. It then goes to ConfirmPositionActivity when a non-zero siteId extra was passed, or
 * else returns lat, lon, name and code to the caller. Each search disposes the previous subscriber
 * first, so only the newest request can change the list.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.ioScheduler
import cn.sinata.xldutils.sysErr
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.rxutils.ResultException
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.autonavi.amap.mapcore.Inner_3dMap_location
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.db.HistoryDBManager
import com.valberex.user.network.entity.Anchor
import com.valberex.user.ui.ChooseCityActivity
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.crosscity.ConfirmPositionActivity
import com.valberex.user.ui.trip.adapter.PositionAdapter

import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber

import kotlinx.android.synthetic.main.activity_choose_position_with_map.*

import org.jetbrains.anko.startActivityForResult

class ChoosePositionWithMapActivity : TransparentStatusBarActivity() {


    override fun initClick() {
        tv_city.setOnClickListener {
            // The city can only be changed when no siteId was passed. The result of request code 1
            // re-centres the map in onActivityResult.
            if (siteId == 0) {
                startActivityForResult<ChooseCityActivity>(1, "changeRoot" to false)
            }
        }
        tv_back.setOnClickListener {
            finish()
        }
        adapter.setOnItemClickListener { _, i ->
            HistoryDBManager.saveHistory(this, mTips[i], tv_city.text.toString())
            // With a site, the choice goes to ConfirmPositionActivity under request code 2. Its OK
            // result reaches the else branch of onActivityResult and is passed back unchanged. The
            // address falls back to the district when the tip's address is empty.
            if (siteId != 0) {
                startActivityForResult<ConfirmPositionActivity>(2,
                        "name" to mTips[i].name,
                        "address" to if (mTips[i].address.isEmpty()) mTips[i].district else mTips[i].address,
                        "lat" to mTips[i].point.latitude,
                        "lon" to mTips[i].point.longitude,
                        "siteId" to siteId,
                        "code" to mTips[i].adcode,
                        "data" to data
                )
            } else {
                // The extras are written onto this activity's own launching intent, and that
                // intent is then handed back as the result.
                intent.putExtra("lat", mTips[i].point.latitude)
                        .putExtra("lon", mTips[i].point.longitude)
                        .putExtra("name", mTips[i].name)
                        .apply { setResult(Activity.RESULT_OK, putExtra("code", mTips[i].adcode)) }
                finish()
            }

        }
        // Tapping the footer empties the shared list and removes the footer, leaving the list
        // blank until the next search.
        footerView.setOnClickListener {
            mTips.clear()
            adapter.removeFooter()
            adapter.notifyDataSetChanged()
        }
    }

    override fun initView() {
        // A non-empty cityName extra wins; a null or empty one falls back to
        // OkApplication.chooseCityName. This text is also the city that keyword searches are
        // limited to.
        tv_city.text = if (cityName.isNullOrEmpty()) OkApplication.chooseCityName else cityName
        if (siteId != 0) {
            // Clearing the drawables matches the click listener, which ignores city taps while a
            // siteId is set.
            tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        lv_position.apply {
            setMode(SwipeRefreshRecyclerLayout.Mode.None)
            setLayoutManager(LinearLayoutManager(this@ChoosePositionWithMapActivity, LinearLayoutManager.VERTICAL, false))
            // The title is chosen in this order: logistics first, then start point, then a set
            // siteId, and otherwise destination.
            title = if (isLogistics) {
                "设置领取点"
            } else if (isStart) {
                "设置上车点"
            } else if (siteId != 0) {
                "设置下车点"
            } else {
                "设置目的地"
            }

            et_search.apply {
                hint = if (isLogistics) {
                    "在哪里取货？"
                } else if (isStart) {
                    "您从哪里上车"
                } else {
                    "您要去哪儿"
                }
            }
            setAdapter(this@ChoosePositionWithMapActivity.adapter)
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Only non-empty text starts a search, so clearing the field keeps the
                    // previous results on screen.
                    if (!s.isNullOrEmpty()) {
                        search(s.toString())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        adapter.isSearch(true)
        // The map is set up after the list, because camera callbacks from initMap fill the same
        // adapter.
        initMap()

    }

    /**
     * 根据关键字搜索输入提示
     */
    private fun search(keyword: String) {
        // Disposing the older subscriber stops late results for an earlier keyword from
        // overwriting the list for the newer one.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
        }
        val query = InputtipsQuery(keyword, tv_city.text.toString())
        // With cityLimit set, the tips stay within the city named in tv_city at the moment of the
        // query.
        query.cityLimit = true
        val inputtips = Inputtips(this, query)
        disposable = object : DisposableSubscriber<List<Tip>>() {

            override fun onNext(t: List<Tip>?) {
                sysErr("------t-->$t")
                mTips.clear()
                t?.let {
                    // Tips with a null point, or with both coordinates exactly 0.0, are dropped.
                    // For example, a point (0.0, 116.4) is kept, while (0.0, 0.0) is removed.
                    mTips.addAll(t.filter { it?.point?.let { it.latitude != 0.0 || it.longitude != 0.0 } == true })
                }
                if (mTips.isEmpty()) {
                    tv_empty.visible()
                } else {
                    tv_empty.gone()
                }
                adapter.isSearch(true)
                adapter.removeFooter()
                adapter.notifyDataSetChanged()
            }

            override fun onComplete() {

            }

            override fun onError(t: Throwable?) {
                if (t is ResultException) {
                    Toast.makeText(this@ChoosePositionWithMapActivity, t.message.toString(), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@ChoosePositionWithMapActivity, "搜索出错啦！", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // The blocking request runs inside flatMap on the io scheduler, and defaultScheduler sets
        // where the subscriber receives results.
        Flowable.just(inputtips)
                .ioScheduler()
                .flatMap {
                    sysErr("----------inputtips----------")
                    // Any exception from the blocking call becomes null. A null list then turns
                    // into a ResultException, whose message onError shows as a toast.
                    val list: MutableList<Tip>? = try {
                        it?.requestInputtips()
                    } catch (e: Exception) {
                        null
                    }
                    sysErr("----list--->$list")
                    if (list == null) {
                        Flowable.error<List<Tip>>(ResultException("没有搜索到相关数据"))
                    } else {
                        Flowable.just(list)
                    }
                }
                .defaultScheduler()
                .subscribe(disposable)
    }

    /**
     * Holds the current keyword subscriber so that the next search can cancel it.
     */
    private var disposable: DisposableSubscriber<List<Tip>>? = null


    // 用来展示的地址
    internal val mTips = ArrayList<Tip>()
    /**
     * Both search paths change mTips in place and then refresh this adapter, so the adapter and
     * the list always share one instance.
     */
    internal val adapter by lazy {
        PositionAdapter(mTips)
    }
    private val footerView by lazy {
        layoutInflater.inflate(R.layout.footer_clear, lv_position, false)
    }


    /**
     * Defaults to true, so when the extra is missing the screen treats the choice as a pickup
     * point.
     */
    private val isStart by lazy {
        intent.getBooleanExtra("isStart", true)
    }

    /**
     * A value of 0 means no site. Any other value switches item taps to the confirm flow and locks
     * the city.
     */
    private val siteId by lazy {
        intent.getIntExtra("siteId", 0)
    }

    private val data by lazy {
        intent.getParcelableArrayListExtra<Anchor>("data")
    }
    private val cityName by lazy {
        intent.getStringExtra("cityName")
    }
    private val isLogistics by lazy {
        intent.getBooleanExtra("isLogistics", false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled results, or results without an intent, are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return
        }
        when (requestCode) {
            1 -> {
                tv_city.text = intent.getStringExtra("name")
                // A missing lat or lon becomes 0.0, and the camera moves there at zoom 15.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(intent.getDoubleExtra("lat", 0.0),
                        intent.getDoubleExtra("lon", 0.0)), 15f))
            }
            else -> {
                setResult(resultCode, intent)
                finish()
            }
        }

    }

    private fun initMap() {
        val myLocationStyle = MyLocationStyle()

        // The stroke and fill colours of the accuracy circle come from app colour resources.
        myLocationStyle.strokeColor(resources.getColor(R.color.colorBrown))
        myLocationStyle.radiusFillColor(resources.getColor(R.color.colorTransBrown))
        // 连续定位，蓝点不会移动到中心点
        myLocationStyle.interval(3000)
        myLocationStyle.anchor(0.5f, 0.5f)
        myLocationStyle.myLocationType(5)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_coordinate))
        aMap.setMyLocationStyle(myLocationStyle)
        aMap.uiSettings.isMyLocationButtonEnabled = false//设置默认定位按钮是否显示，非必需设置。
        aMap.uiSettings.setZoomInByScreenCenter(true)
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.uiSettings.isTiltGesturesEnabled = false
        aMap.setMyLocationEnabled(true)
        // Every fix writes the global OkApplication location fields. Only the first fix (locCount
        // 0) moves the camera, so later fixes do not pull the map away from where the user panned.
        aMap.setOnMyLocationChangeListener { location ->
            val mapLocation = location as Inner_3dMap_location
            Log.e("OKLog", "选择定位：lat:${mapLocation.latitude},lon:${mapLocation.longitude}")
            OkApplication.lat = mapLocation.latitude
            OkApplication.lon = mapLocation.longitude
            OkApplication.address = mapLocation.address
            // When the adcode extra is absent, the stored city code becomes an empty string.
            OkApplication.cityCode = mapLocation.extras.getString("adcode") ?: ""
            // 定位回调监听
            if (locCount < 1) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mapLocation.latitude, mapLocation.longitude), 15f))
            }
            locCount++
        }

        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // Any camera stop starts a POI search around the new centre, including the stop after
            // the first-fix animation. A null position searches at (0.0, 0.0).
            override fun onCameraChangeFinish(p0: CameraPosition?) {
                val lat = p0?.target?.latitude ?: 0.0
                val lon = p0?.target?.longitude ?: 0.0
                getPoi(lat, lon)
            }

            override fun onCameraChange(p0: CameraPosition?) {
            }
        })
    }

    /**
     * Counts location callbacks; only its zero value matters, to detect the first fix.
     */
    private var locCount = 0L

    private val aMap by lazy {
        mMapView.map
    }

    private var poiSearchDisposable: DisposableSubscriber<PoiResult>? = null

    /**
     * Does nothing when either coordinate is null. Otherwise it cancels any running nearby search
     * before starting a new one, the same way keyword search does.
     */
    fun getPoi(lat: Double?, lng: Double?) {
        if (lat != null && lng != null) {
            if (poiSearchDisposable != null) {
                if (!poiSearchDisposable!!.isDisposed) {
                    poiSearchDisposable?.dispose()
                }
            }
            poiSearchDisposable = object : DisposableSubscriber<PoiResult>() {
                override fun onNext(t: PoiResult?) {
                    // A null result or a null POI list leaves the current list as it is.
                    val pois = t?.pois ?: return
                    // 周边兴趣点转为提示项展示
                    runOnUiThread {
                        mTips.clear()
                        pois.forEach {
                            mTips.add(Tip().apply {
                                name = it.title
                                address = it.snippet
                                district = it.adName
                                adcode = it.adCode
                                // The POI's coordinates are copied into the tip so that the item
                                // click handler can read point.latitude and point.longitude.
                                setPostion(it.latLonPoint)
                            })
                        }
                        if (mTips.isEmpty()) {
                            tv_empty.visible()
                        } else {
                            tv_empty.gone()
                        }
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onError(t: Throwable?) {
                }

                override fun onComplete() {
                }
            }
            // The keyword and city are empty, so the search bound set below is what limits the
            // results by area.
            val query = PoiSearch.Query("", "190000", "");
            val poiSearch = PoiSearch(this, query)
            // Results are limited to a 1000-metre circle around the camera target.
            poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(lat, lng), 1000)

            Flowable.just(poiSearch)
                    .ioScheduler()
                    .flatMap {
                        // Exceptions are passed on as errors, and a missing POI list becomes a
                        // ResultException. Both end in the empty onError, so the previous list
                        // stays on screen.
                        val result: PoiResult? = try {
                            poiSearch.searchPOI()
                        } catch (e: Exception) {
                            return@flatMap Flowable.error<PoiResult>(e)
                        }
                        if (result?.pois == null) {
                            Flowable.error<PoiResult>(ResultException("没有搜索到结果"))
                        } else {
                            Flowable.just(result)
                        }
                    }
                    .subscribe(poiSearchDisposable!!)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved state is passed on so that the MapView can restore itself; the other lifecycle
        // overrides below forward each callback to it in the same way.
        mMapView.onCreate(savedInstanceState)// 此方法必须重写
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        disposable?.dispose()
        poiSearchDisposable?.dispose()
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    /**
     * Gives the base activity the layout that holds the map, the search field and the list.
     */
    override fun setContentView() = R.layout.activity_choose_position_with_map
}
