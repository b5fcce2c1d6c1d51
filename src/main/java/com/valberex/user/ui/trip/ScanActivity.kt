/*
 * Runs a camera QR scanner and routes each decoded text by its prefix. Text starting "driverId:"
 * triggers a driver lookup that opens ChooseOrderTypeActivity, text starting "merchantCoupon:"
 * fetches a coupon and opens CheckCouponActivity, and anything else is rejected. An album button
 * in the title bar lets the user pick an image instead, once storage permission is granted;
 * onActivityResult passes its path to the same decoder, so both sources reach one delegate
 * callback. The delegate stops the camera on each result, and most failure paths call initQRCode
 * to scan again. onStop and onRestart stop and restart the camera, and onDestroy releases the
 * view.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast

import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.getUrlPath
import cn.sinata.xldutils.utils.myToast

import com.github.zackratos.ultimatebar.UltimateBar
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.BusinessCoupon
import com.valberex.user.network.entity.DriverInfo
import com.valberex.user.ui.mine.CheckCouponActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.Locale

import kotlinx.android.synthetic.main.activity_sacn.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColorResource

class ScanActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sacn)
        UltimateBar.with(this).create().immersionBar()
        titleBar.titleView.text = "扫一扫"
        titleBar.titleView.textColorResource = R.color.white
        titleBar.leftView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.back_white,0,0,0)
        titleBar.addRightButton("相册",0,object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The subscriber receives true only when both storage permissions are granted;
                // otherwise it shows a toast and opens nothing.
                RxPermissions(this@ScanActivity).request("android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE").subscribe {
                    t: Boolean ->
                    if (t){
                        //打开手机中的相册
                        val innerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        innerIntent.type = "image/*"
                        // Request code 1 is matched in onActivityResult, which turns the picked
                        // image into a file path for decoding.
                        startActivityForResult(innerIntent, 1)

                    }else{
                        val toast = Toast.makeText(this@ScanActivity,
                                "没有访问设备存储权限", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
                }
        })
        titleBar.getRightButton(0)?.textColorResource = R.color.white
        initQRCode()
    }


    /**
     * Starts the camera, shows the scan box, limits decoding to two-dimensional codes and installs
     * a new delegate. The failure branches below and onActivityResult call it again to resume
     * scanning, which restarts the camera stopped in onScanQRCodeSuccess.
     */
    fun initQRCode(){
        zxingview.startCamera()
        zxingview.startSpotAndShowRect()
        zxingview.changeToScanQRCodeStyle()
        zxingview.setType(BarcodeType.TWO_DIMENSION, null) // 筛选识别二维码
        zxingview.setDelegate(object : QRCodeView.Delegate{
            override fun onScanQRCodeSuccess(result: String?) {
                // The camera is stopped before the result is handled, so no further frames are
                // decoded while a request runs; each branch that wants to scan again must call
                // initQRCode.
                zxingview.stopCamera()
                if (result.isNullOrEmpty()){
                    myToast("识别失败，请重新扫描")
                    initQRCode()
                }else{
                    Log.e("二维码扫描结果",result)
                    if (result!!.startsWith("driverId:")){
                        try {
                            // The first 9 characters are exactly "driverId:", so "driverId:42"
                            // gives 42. A non-numeric rest such as "driverId:abc" throws
                            // NumberFormatException, which the catch below handles.
                            val id: Int = Integer.parseInt(result!!.substring(9,result!!.length))
                            showDialog()
                            HttpManager.queryDriverInfo(id).defaultScheduler().subscribe(object : ResultDataSubscriber<DriverInfo>(this@ScanActivity){
                                override fun onSuccess(msg: String?, data: DriverInfo?) {
                                    // When data is null, nothing opens and scanning is not
                                    // restarted; only the dialog is dismissed.
                                    data?.run {
                                        // The start name and coordinates come from the intent that
                                        // opened this screen, and the coordinates default to 0.0
                                        // when absent. Request code 2 is handled in
                                        // onActivityResult.
                                        startActivityForResult<ChooseOrderTypeActivity>(2,"driver" to this,"startName" to intent.getStringExtra("startName"),"startLat" to intent.getDoubleExtra("startLat",0.0),"startLon" to intent.getDoubleExtra("startLon",0.0))
                                        finish()
                                    }
                                    dismissDialog()
                                }

                                override fun onError(code: Int, msg: String) {
                                    // Code 600 is treated as an expired session. It clears the
                                    // stored token, userId and noPhone and goes to login without
                                    // restarting the scanner.
                                    if(code == 600){
                                        super.onError(code, "您的身份已过期，请重新登录")
                                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                        gotoLogin()
                                    }else{
                                        super.onError(code, msg)
                                        // This branch shows its own toast, and isShowToast below
                                        // returns false for this subscriber.
                                        myToast("司机信息查询失败，请重试")
                                        initQRCode()
                                    }
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean {
                                    return false
                                }
                            })
                        }catch (e: Exception){
                            myToast("仅支持云途司机二维码")
                            initQRCode()
                        }
                    }else if(result.startsWith("merchantCoupon:")){
                        //使用优惠券
                        showDialog()
                        // The prefix "merchantCoupon:" is 15 characters long, so
                        // "merchantCoupon:ab12" sends "ab12". The remainder is passed unchecked,
                        // even when it is empty.
                        HttpManager.getUserMerchantCoupon(result.substring(15)).defaultScheduler().subscribe(object : ResultDataSubscriber<BusinessCoupon>(this@ScanActivity){
                            override fun onSuccess(msg: String?, data: BusinessCoupon?) {
                                // data is forwarded as received, including null.
                                startActivity<CheckCouponActivity>("data" to data)
                                finish()
                                dismissDialog()
                            }

                            override fun onError(code: Int, msg: String) {
                                if(code == 600){
                                    super.onError(code, "您的身份已过期，请重新登录")
                                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                    gotoLogin()
                                }else {
                                    super.onError(code, msg)
                                    initQRCode()
                                }
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean {
                                return true
                            }
                        })
                    } else{
                        myToast("仅支持云途司机二维码")
                        initQRCode()
                    }
                }
            }

            // If the camera cannot be opened, the screen closes rather than waiting for
            // permission.
            override fun onScanQRCodeOpenCameraError() {
                myToast("请在应用权限页面开启相机权限")
                finish()
            }

            override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
                // 这里是通过修改提示文案来展示环境是否过暗的状态
                var tipText = zxingview.getScanBoxView().getTipText();
                val ambientBrightnessTip = "\n当前环境过暗";
                if (isDark) {
                    if (!tipText.contains(ambientBrightnessTip)) {
                        tipText += ambientBrightnessTip;
                        zxingview.getScanBoxView().setTipText(tipText);
                    }
                } else {
                    if (tipText.contains(ambientBrightnessTip)) {
                        tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                        zxingview.getScanBoxView().setTipText(tipText);
                    }
                }
            }
        })
    }


    /**
     * There are three outcomes: an album pick with request code 1 is decoded, a successful request
     * code 2 closes this screen, and every other case restarts scanning.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1) {
            //如果是直接从相册获取
            val uri = data.data
            if (uri != null){
                val path = getUrlPath(this,uri)
                if(path != null){
                    // The extension is the text after the last dot, lowercased with a fixed
                    // locale, so "IMG_1.JPG" yields "jpg". A path with no dot is rejected.
                    val dot = path.lastIndexOf(".")
                    if ((dot > -1)) {
                        val end = path.substring(dot + 1).toLowerCase(Locale.CHINA)
                        if (end == "jpg" || end == "gif" || end == "png" || end == "jpeg"
                                || end == "bmp" || end == "wbmp" || end == "ico" || end == "jpe") {
                            // The decoded text is delivered to the delegate's onScanQRCodeSuccess,
                            // so a picked image follows the same routing as a camera scan.
                            zxingview.decodeQRCode(path)
                        }else{
                            val toast = Toast.makeText(this@ScanActivity,
                                    "无法识别的图片类型！", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }else{
                        val toast = Toast.makeText(this@ScanActivity,
                                "无法识别的图片类型！", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }else{
                    val toast = Toast.makeText(this@ScanActivity,
                            "无法识别的图片类型或路径！", Toast.LENGTH_SHORT)
                    toast.show()
                }



            }else{
                val toast = Toast.makeText(this@ScanActivity,
                        "无法识别的图片类型！", Toast.LENGTH_SHORT)
                toast.show()
            }
        }else if(requestCode==2 && resultCode == RESULT_OK){
            finish()
        }else{
            // This branch also covers a cancelled album pick, which arrives here because
            // resultCode is not RESULT_OK.
            initQRCode()
        }
    }


    /**
     * This resumes the camera stopped in onStop, keeping the existing delegate rather than calling
     * initQRCode.
     */
    override fun onRestart() {
        super.onRestart()
        zxingview.startCamera()
        zxingview.startSpotAndShowRect()
    }

    override fun onStop() {
        super.onStop()
        // The camera is released whenever the screen is no longer visible, including after the
        // navigations above.
        zxingview.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        zxingview.onDestroy()
    }
}
