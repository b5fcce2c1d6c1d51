/*
 * Runs app startup as a chain of asynchronous steps. Unless the agreement was already accepted, it
 * fetches the privacy and user texts and shows them in a dialog. It then checks for a mandatory
 * update, requests a one-time location or checks a default city code, and after a short delay
 * opens MainActivity. Each step's subscriber calls back into this activity, and privacy, user and
 * func hold what those callbacks deliver. It also logs a value taken from the app's signing
 * certificate.
 */
package com.valberex.user.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Window
import android.view.WindowManager

import androidx.core.os.bundleOf

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.SPUtils

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.dialog.UserRuleDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Function

import java.io.ByteArrayInputStream
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.regex.Pattern

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity(){

    private val aMapLocationClient:AMapLocationClient by lazy {
        AMapLocationClient(this)
    }

    internal val func = ArrayList<Function>()

    private var timer: CountDownTimer? = null

    private val app:OkApplication by lazy {
        application as OkApplication
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView adds content, so this runs
        // first.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        getAgreement()
        Log.e("mmp","公钥："+getSignInfo(this))
    }

    /**
     * Removes every whitespace character, so "a b\n c" becomes "abc". The \s* alternative also
     * matches empty spans, and replacing those with nothing changes nothing.
     */
    fun subString(sub:String):String{
        val ptn = Pattern.compile("\\s*|\t|\r|\n")
        val mac = ptn.matcher(sub)
        return mac.replaceAll("")
    }

    /**
     * Returns the lowercased modulus of the first signing certificate. Any exception leaves
     * jsonInfo as "", because it is only reassigned after parseSignature returns.
     */
    protected fun getSignInfo(mContext:Context):String {
        var jsonInfo = ""
        try {
            val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, PackageManager.GET_SIGNATURES)
            jsonInfo = parseSignature(packageInfo.signatures[0].toByteArray())
            jsonInfo = jsonInfo.toLowerCase()
        } catch (e:Exception) {
            // fall back to the value parsed so far
        }
        return jsonInfo
    }

    /**
     * Keeps the text between "modulus" and "publicexponent" after whitespace and commas are
     * dropped and everything is lowercased. The +8 skips the 7 letters of "modulus" and the one
     * character after them.
     */
    protected fun parseSignature(signature:ByteArray):String {
        var pu = ""
        try {
            val certi = CertificateFactory.getInstance("X.509")
            var x509Cert:X509Certificate = certi.generateCertificate(ByteArrayInputStream(signature)) as X509Certificate
            val pubKey = x509Cert.getPublicKey().toString()
            pu = subString(pubKey)
            pu = pu.replace(",", "")
            pu = pu.toLowerCase()
            // If "publicexponent" is absent, indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException. This catch does not take that exception;
            // getSignInfo's catch turns it into an empty result.
            pu = pu.substring(pu.indexOf("modulus")+8,pu.indexOf("publicexponent"))
        } catch (e:CertificateException) {
            pu = ""
        }
        return pu
    }

    /**
     * These are the fallback region values, and setDefaultCity sends only defaultCityCode.
     */
    var defaultCityCode = "150800"

    var defaultDistrict = "巴彦淖尔市市辖区"

    var defaultCity = "巴彦淖尔市"

    var defaultProvince = "内蒙古自治区"

    /**
     * The two content subscribers fill these in, and both must be non-empty before the agreement
     * dialog shows.
     */
    internal var privacy = ""
    internal var user = ""

    fun getNewVersion(){
        val next = VersionCheckSubscriber(this,false,this,this,this)
        HttpManager.queryNewData().defaultScheduler()
            .subscribe(next)
    }

    private fun initApplication(){
        app.initUm()
    }

    internal fun requestLocation(){
        // Below API 23 permissions are granted at install, so location starts without a runtime
        // check. On 23+ without the permission, the default city code is checked instead.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                initLocationOption()
                aMapLocationClient.startLocation()
            }else{
                setDefaultCity()
            }
        }else{
            initLocationOption()
            aMapLocationClient.startLocation()
        }
    }

    /**
     * Must run before startLocation. It asks for a single high-accuracy fix with mock locations
     * disabled and attaches the listener that carries the result onward.
     */
    private fun initLocationOption(){
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isMockEnable = false
        option.isOnceLocation = true
        aMapLocationClient.setLocationOption(option)
        aMapLocationClient.setLocationListener(SplashActivityInitLocationOptionClosure(this))
    }

    private fun setDefaultCity(){
        val next = SplashActivitySetDefaultCityInlinedRequestClosure(this, true, this, this, this)
        HttpManager.isOpenCity(defaultCityCode)
            .defaultScheduler()
            .subscribe(next)
    }

    internal fun startMain(isOpen:Boolean){
        // Waits 1.5 s, ignoring the 500 ms ticks. It then initialises the application, opens
        // MainActivity with isOpen and the collected func list, and closes the splash.
        timer = object : CountDownTimer(1500, 500) {
            override fun onFinish() {
                initApplication()
                val needNav = func.isEmpty()
                startActivity<MainActivity>(
                    "isOpen" to isOpen,
                    "func" to func
                )
                finish()
            }

            override fun onTick(millisUntilFinished: Long) {

            }

        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps onFinish from opening MainActivity after the splash is destroyed.
        timer?.cancel()
        aMapLocationClient.onDestroy()
    }

    private fun getAgreement(){
        // On first run both texts are fetched in parallel, and whichever arrives second triggers
        // the dialog. Once the agreement is accepted, startup goes straight to the version check.
        if (!SPUtils.instance().getBoolean("isAgree",false)) {
            val next1 = PrivacyContentSubscriber(this, true, this, this)
            HttpManager.getH5(1).defaultScheduler()
                .subscribe(next1)
            val next2= UserContentSubscriber(this, true, this, this)
            HttpManager.getH5(2).defaultScheduler()
                .subscribe(next2)
        }else{
            getNewVersion()
        }
    }

    internal fun showPrivacyAgreement(){
        if (privacy.isNotEmpty() && user.isNotEmpty()){
            val dialog = UserRuleDialog()
            dialog.arguments = bundleOf(
                "privacy" to privacy,
                "user" to user
            )
            dialog.setDismissCallback(object :UserRuleDialog.OnDismiss{
                override fun onDismiss() {
                    // isAgree is read again when the dialog is dismissed. If it is still false,
                    // the splash closes; if it is true, startup continues to the version check.
                    val flag = SPUtils.instance().getBoolean("isAgree",false)
                    if (!flag){
                        finish()
                    }else{
                        getNewVersion()
                    }
                }

            })
            dialog.show(supportFragmentManager,"rule")
        }
    }
}
