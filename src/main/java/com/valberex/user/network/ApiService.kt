/*
 * Declares, as a Retrofit interface, the HTTP calls the app makes to its server. They cover ride
 * orders and pricing, login, coupons and taxi cards, wallet and payment, vehicle listings and
 * comments, bank accounts and image upload. Each method turns its arguments into a POST request,
 * nearly always as form fields, and returns an RxJava 2 Flowable that yields the response body
 * parsed into a ResultData around the expected payload. Many calls carry sign and appid fields
 * that the caller computes and passes in, and the interface only forwards them. A few methods take
 * their path as a @Url argument, so one declaration serves any endpoint the caller names.
 */
package com.valberex.user.network

import cn.sinata.xldutils.data.ResultData
import com.google.gson.JsonObject
import com.valberex.user.network.entity.Anchor
import com.valberex.user.network.entity.BankName
import com.valberex.user.network.entity.Brand
import com.valberex.user.network.entity.BusinessCoupon
import com.valberex.user.network.entity.BusinessInfo
import com.valberex.user.network.entity.CarPrice
import com.valberex.user.network.entity.Card
import com.valberex.user.network.entity.City
import com.valberex.user.network.entity.CloseAccount
import com.valberex.user.network.entity.CommentBean
import com.valberex.user.network.entity.Coupon
import com.valberex.user.network.entity.CouponCheckRecord
import com.valberex.user.network.entity.CouponOrCard
import com.valberex.user.network.entity.DriverInfo
import com.valberex.user.network.entity.Evaluation
import com.valberex.user.network.entity.Function
import com.valberex.user.network.entity.Goods
import com.valberex.user.network.entity.Line
import com.valberex.user.network.entity.Message
import com.valberex.user.network.entity.MyBank
import com.valberex.user.network.entity.NewFunBean
import com.valberex.user.network.entity.OpenCity
import com.valberex.user.network.entity.Order
import com.valberex.user.network.entity.Phone
import com.valberex.user.network.entity.Point
import com.valberex.user.network.entity.RealName
import com.valberex.user.network.entity.RentBean
import com.valberex.user.network.entity.SaleBean
import com.valberex.user.network.entity.SeatInfo
import com.valberex.user.network.entity.ServiceRecord
import com.valberex.user.network.entity.Shift
import com.valberex.user.network.entity.TicketOrder
import com.valberex.user.network.entity.TicketRecord
import com.valberex.user.network.entity.TrippingInfo
import com.valberex.user.network.entity.UnReadBean
import com.valberex.user.network.entity.UserBankInfo
import com.valberex.user.network.entity.UserInfo
import com.valberex.user.network.entity.VersionData
import com.valberex.user.network.entity.WalletRecord
import com.valberex.user.network.entity.WantedBean
import com.valberex.user.utils.pay.PayInfo
import io.reactivex.Flowable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface ApiService {

    @FormUrlEncoded
    @POST
    fun getIntResponse(@Url url: String, @FieldMap params: MutableMap<String, @JvmSuppressWildcards Any?>): Flowable<ResultData<Int>>

    @FormUrlEncoded
    @POST
    fun getBaseResponse(@Url url: String, @FieldMap params: MutableMap<String, @JvmSuppressWildcards Any?>): Flowable<ResultData<JsonObject>>

    /**
     * 跨城出差
     */
    @FormUrlEncoded
    @POST("api/orderCrossCity/orderCrossCity")
    fun orderCrossCity(
            @Field("carId") carId: Int,
            @Field("lineId") lineId: Int,
            @Field("lineShiftDriverId") lineShiftDriverId: Int,
            @Field("driverId") driverId: Int,
            @Field("distance") distance: Double,
            @Field("orderSource") orderSource: Int,
            @Field("startLat") startLat: Double,
            @Field("startLon") startLon: Double,
            @Field("endLat") endLat: Double,
            @Field("endLon") endLon: Double,
            @Field("travelTime") travelTime: String,
            @Field("placementLat") placementLat: Double,
            @Field("placementLon") placementLon: Double,
            @Field("startAddress") startAddress: String,
            @Field("endAddress") endAddress: String,
            @Field("placementAddress") placementAddress: String,
            @Field("remark") remark: String?,
            @Field("peopleNumber") peopleNumber: Int,
            @Field("seatNumber") seatNumber: String,
            @Field("travelMode") travelMode: Int,
            @Field("serverCarModelId") serverCarModelId: Int,
            @Field("totalSeat") totalSeat: Int,
            @Field("sign") sign: String,
            @Field("appid") appid: String
    ): Flowable<ResultData<JsonObject>>

    /**
     * 跨城出差
     */
    @FormUrlEncoded
    @POST("base/orderCrossCity/queryOrderMoney")
    fun queryOrderMoney(
            @Field("lineId") lineId: Int,
            @Field("startLonLat") startLonLat: String,
            @Field("endLonLat") endLonLat: String,
            @Field("peopleNumber") peopleNumber: Int,
            @Field("seatNumber") seatNumber: String,
            @Field("travelMode") travelMode: Int,
            @Field("serverCarModelId") serverCarModelId: Int,
            @Field("totalSeat") totalSeat: Int
    ): Flowable<ResultData<JsonObject>>

    /**
     * 获取电子协议
     */
    @FormUrlEncoded
    @POST("base/agreement/queryByType")
    fun getH5(@Field("type") type: Int): Flowable<ResultData<JsonObject>>

    /**
     * 查询最新版本
     */
    @POST("base/version/queryNewData1")
    fun queryNewData(): Flowable<ResultData<VersionData>>

    /**
     * 获取开通城市列表
     */
    @POST("base/openCity/queryOpenCity")
    fun queryOpenCity(): Flowable<ResultData<ArrayList<OpenCity>>>

    /**
     * 获取开通城市业务列表
     */
    @FormUrlEncoded
    @POST("base/openCity/queryBusiness")
    fun queryBusiness(@Field("city") city: String, @Field("district") district: String, @Field("province") province: String): Flowable<ResultData<ArrayList<Function>>>

    /**
     * 获取开通城市业务列表
     */
    @FormUrlEncoded
    @POST("base/openCity/queryBusinessById")
    fun queryBusinessById(@Field("id") id: Int): Flowable<ResultData<ArrayList<Function>>>

    /**
     * 查询城市是否开通
     */
    @FormUrlEncoded
    @POST("base/openCity/openCity")
    fun isOpenCity(@Field("code") code: String): Flowable<ResultData<JsonObject>>

    /**
     * 获取验证码
     * @param phone 手机号
     * @param type 验证码类型
     */
    @FormUrlEncoded
    @POST("base/queryCaptcha")
    fun getCode(@Field("phone") phone: String, @Field("type") type: Int): Flowable<ResultData<JsonObject>>

    /**
     * 公告
     */
    @FormUrlEncoded
    @POST("base/notice/queryNotices")
    fun queryNotices(@Field("type") type: Int): Flowable<ResultData<ArrayList<Message>>>

    /**
     * 查询地区
     * @param parentId 上级地区ID
     */
    @FormUrlEncoded
    @POST("base/orderLogistics/queryRegions")
    fun queryRegions(@Field("parentId") parentId: Int): Flowable<ResultData<ArrayList<City>>>

    /**
     * 用户登录
     * @param phone 手机号
     * @param code 验证码
     */
    @FormUrlEncoded
    @POST("base/user/captchaLogin")
    fun codeLogin(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("registAreaCode") registAreaCode: String?,
        @Field("registIp") registIp: String?
    ): Flowable<ResultData<JsonObject>>


    /**
     * 用户登录
     * @param phone 手机号
     * @param password 密码
     */
    @FormUrlEncoded
    @POST("base/user/userLogin")
    fun pwdLogin(
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Flowable<ResultData<JsonObject>>

    /**
     * 忘记密码
     * @param phone 手机号
     * @param password 密码
     */
    @FormUrlEncoded
    @POST("base/user/forgetPassword")
    fun forgetPassword(
            @Field("code") code: String,
            @Field("password") password: String,
            @Field("phone") phone: String
    ): Flowable<ResultData<JsonObject>>

    /**
     * 微信一键登录
     */
    @FormUrlEncoded
    @POST("base/user/wxLogin")
    fun wxLogin(
        @Field("openid") openid: String?,
        @Field("registAreaCode") registAreaCode: String,
        @Field("unionid") unionid: String?,
        @Field("avatar") avatar: String?,
        @Field("nickName") nickName: String?,
        @Field("sex") sex: Int?,
        @Field("type") type: Int = 1
    ): Flowable<ResultData<JsonObject>>

    /**
     * 一键登录
     */
    @FormUrlEncoded
    @POST("base/user/oneClickLogin")
    fun oneClickLogin(
        @Field("accessToken") accessToken: String,
        @Field("androidOrIos") androidOrIos: String = "android"
    ): Flowable<ResultData<JsonObject>>

    /**
     * 查询线路
     */
    @FormUrlEncoded
    @POST("base/line/queryLines")
    fun queryLines(@Field("startId") startId: Int, @Field("endId") endId: Int):
            Flowable<ResultData<ArrayList<Line>>>

    /**
     * 查询空闲司机数量
     */
    @FormUrlEncoded
    @POST("base/driver/queryIdleDriver")
    fun getDriverNum(
            @Field("lat") lat: Double,
            @Field("lon") lon: Double,
            @Field("type") type: Int
    ): Flowable<ResultData<JsonObject>>

    /**
     * 查询预约用车车型
     */
    @POST("base/serverCarModel/queryServerCarModels")
    fun queryServerCarModels(): Flowable<ResultData<java.util.ArrayList<CarPrice>>>

    /**
     * 查询预约用车车型
     */
    @FormUrlEncoded
    @POST("base/serverCarModel/queryServerCarModel")
    fun queryServerCarModel(
            @Field("startLonLat") startLonLat: String,
            @Field("endLonLat") endLonLat: String,
            @Field("type") type: Int
    ): Flowable<ResultData<java.util.ArrayList<CarPrice>>>

    /**
     * 预约约车
     */
    @FormUrlEncoded
    @POST("api/orderCharteredCar/orderCharteredCar")
    fun orderCharteredCar(
        @Field("carTime") carTime: Int,
        @Field("travelTime") travelTime: String,
        @Field("placeLonLat") placeLonLat: String,
        @Field("contactPerson") contactPerson: String,
        @Field("contactPhone") contactPhone: String,
        @Field("modelUse") modelUse: String,
        @Field("peopleNumber") peopleNumber: Int,
        @Field("serverCarModelId") serverCarModelId: Int,
        @Field("sign") sign: String,
        @Field("appid") appid: String
    ): Flowable<ResultData<JsonObject>>

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("api/problem/queryProblems")
    fun queryProblems(
        @Field("pageNum") pageNum: Int,
        @Field("size") size: Int,
        @Field("sign") sign: String,
        @Field("appid") appid: String
    ): Flowable<ResultData<ArrayList<ServiceRecord>>>

    /**
     * 查询站点
     * @param startSiteId 出发地ID
     */
    @FormUrlEncoded
    @POST("base/site/querySite")
    fun querySite(@Field("startSiteId") startSiteId: Int?): Flowable<ResultData<ArrayList<City>>>

    /**
     * 查询发车班次
     * @param lineId 线路ID
     * @param day 查询日期
     * @param driverId 司机信息ID
     */
    @FormUrlEncoded
    @POST("base/lineSite/queryDriver")
    fun queryDriver(
        @Field("day") day: String,
        @Field("lineId") lineId: Int,
        @Field("driverId") driverId: Int?
    ): Flowable<ResultData<java.util.ArrayList<Shift>>>

    /**
     * 查询座位
     */
    @FormUrlEncoded
    @POST("base/lineSite/querySeat")
    fun querySeat(@Field("id") id: Int): Flowable<ResultData<SeatInfo>>

    /**
     * 查询可开票订单
     * @param parm 查询参数
     */
    @FormUrlEncoded
    @POST("api/order/queryInvoiceOrder")
    fun queryInvoiceOrder(
            @FieldMap parm: MutableMap<String, @JvmSuppressWildcards Any?>
    ): Flowable<ResultData<List<TicketOrder>>>

    /**
     * 开具发票
     */
    @FormUrlEncoded
    @POST("api/invoice/invoicing")
    fun invoicing(
            @FieldMap parm: MutableMap<String, @JvmSuppressWildcards Any?>
    ): Flowable<ResultData<Any>>


    /**
     * 查询发票记录
     * @param page 页码
     * @param size 条数
     */
    @FormUrlEncoded
    @POST("api/invoice/queryMyInvoice")
    fun queryMyInvoice(
        @Field("pageNum") page: Int,
        @Field("size") size: Int = 20
    ): Flowable<ResultData<List<TicketRecord>>>

    /**
     * 查询订单
     * @param orderId 订单id
     */
    @FormUrlEncoded
    @POST("api/order/queryOrderInfo")
    fun queryOrderInfo(@Field("orderId") orderId: Int, @Field("orderType") orderType: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<Order>>

    /**
     * 查询实时追踪
     * @param orderId 订单id
     */
    @FormUrlEncoded
    @POST("api/order/queryTrack")
    fun queryTrack(@Field("orderId") orderId: Int, @Field("orderType") orderType: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<Point>>>

    /**
     * 查询进行中的订单
     */
    @FormUrlEncoded
    @POST("api/order/queryServingOrder")
    fun queryTripping(@Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<Order>>>

    /**
     * 查询用户
     * @param phone 手机号
     */
    @FormUrlEncoded
    @POST("api/user/queryUser")
    fun queryUser(@Field("phone") phone: String, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<UserInfo>>

    /**
     * 获取历史订单
     *
     */
    @FormUrlEncoded
    @POST("api/order/queryMyOrderList")
    fun myOrderList(@Field("pageNum") pageNum: Int, @Field("size") size: Int, @Field("type") type: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<Order>>>

    /**
     * 获取行程中订单信息
     */
    @FormUrlEncoded
    @POST("api/netty/queryOrderServer")
    fun trippingInfo(@Field("orderId") orderId: Int, @Field("orderType") orderType: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<TrippingInfo>>

    /**
     * 查询订单结束推送
     * @param orderId 订单ID
     * @param orderType 订单类型
     */
    @FormUrlEncoded
    @POST("api/netty/queryEndPush")
    fun queryEndPush(@Field("orderId") orderId: Int, @Field("orderType") orderType: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<Order>>

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("api/user/queryUserInfo")
    fun queryUserInfo(@Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<UserInfo>>

    /**
     * 司机详细信息
     */
    @FormUrlEncoded
    @POST("api/driver/queryDriverInfo")
    fun queryDriverInfo(@Field("id") id: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<DriverInfo>>

    /**
     * 司机详评价
     */
    @FormUrlEncoded
    @POST("api/driver/queryOrderEvaluate")
    fun queryDriverEvaluate(@Field("id") id: Int, @Field("pageNum") pageNum: Int, @Field("size") size: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<Evaluation>>>

    /**
     * 获取实名信息
     */
    @FormUrlEncoded
    @POST("api/user/queryRealName")
    fun queryRealName(@Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<RealName>>

    /**
     * 积分商城
     *
     */
    @FormUrlEncoded
    @POST("api/integralGoods/queryGoods")
    fun queryGoods(@Field("pageNum") pageNum: Int, @Field("size") size: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<Goods>>>

    /**
     * 商品详情
     *
     */
    @FormUrlEncoded
    @POST("api/integralGoods/queryGoodsInfo")
    fun queryGoodsInfo(@Field("id") pageNum: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<Goods>>

    /**
     * 我的优惠券
     *
     */
    @FormUrlEncoded
    @POST("api/coupon/queryMyCoupons")
    fun queryMyCoupons(@Field("pageNum") pageNum: Int, @Field("size") size: Int, @Field("state") state: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<Coupon>>>

    /**
     * 订单可用优惠券
     *
     */
    @FormUrlEncoded
    @POST("api/taxi/queryCoupon")
    fun queryCoupon(@Field("orderId") orderId: Int, @Field("orderType") orderType: Int, @Field("pageNum") pageNum: Int, @Field("size") size: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<Coupon>>>

    /**
     * 优惠券列表带积分
     *
     */
    @FormUrlEncoded
    @POST("api/taxi/queryCouponList")
    fun queryCouponList(@Field("orderId") orderId: Int, @Field("orderType") orderType: Int, @Field("pageNum") pageNum: Int, @Field("size") size: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<CouponOrCard>>>

    /**
     * 我的钱包
     *
     */
    @FormUrlEncoded
    @POST
    fun walletRecord(@Url url: String, @Field("pageNum") pageNum: Int, @Field("size") size: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<WalletRecord>>>

    /**
     * 我的红包
     *
     */
    @FormUrlEncoded
    @POST("api/redEnvelope/queryMyRedEnvelope")
    fun queryRedEnvelope(@Field("pageNum") pageNum: Int, @Field("size") size: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<WalletRecord>>>

    /**
     * 查询货物运输单价
     *
     */
    @FormUrlEncoded
    @POST("api/orderLogistics/queryLogisticsUnitPrice")
    fun queryLogisticsUnitPrice(@Field("endAddress") endAddress: String, @Field("startLonLat") startLonLat: String, @Field("type") type: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<JsonObject>>

    /**
     * 获取用车费用
     *
     */
    @FormUrlEncoded
    @POST("base/orderLogistics/queryPayMoney")
    fun queryPayMoney(@Field("endAddress") endAddress: String, @Field("startLonLat") startLonLat: String, @Field("number") number: Int, @Field("type") type: Int): Flowable<ResultData<JsonObject>>

    /**
     * 查詢客服電話
     */
    @FormUrlEncoded
    @POST("base/phone/queryPhones")
    fun queryPhones(@Field("code") code: String): Flowable<ResultData<ArrayList<Phone>>>

    /**
     * 查詢客服電話
     */
    @FormUrlEncoded
    @POST("base/phone/queryPhones")
    fun getPhone(@Field("code") code: String): Flowable<ResultData<ArrayList<Phone>>>

    /**
     * 支付物流差价
     */
    @FormUrlEncoded
    @POST("api/orderLogistics/payOrderLogisticsSpread")
    fun payOrderLogisticsSpread(
            @Field("orderId") orderId: Int,
            @Field("payType") payType: Int,
            @Field("type") type: Int,
            @Field("sign") sign: String,
            @Field("appid") appid: String): Flowable<ResultData<PayInfo>>

    /**
     * 订单支付
     */
    @FormUrlEncoded
    @POST("api/taxi/payTaxiOrder1")
    fun payTaxiOrder(
        @Field("orderId") orderId: Int,
        @Field("payType") payType: Int,
        @Field("type") type: Int,
        @Field("orderType") orderType: Int,
        @Field("objectId") couponId: Int?,
        @Field("objectType") objectType: Int?,
        @Field("sign") sign: String,
        @Field("appid") appid: String
    ): Flowable<ResultData<PayInfo>>

    /**
     * Posts money together with the order's id and type and the payType and type codes, and
     * returns PayInfo. payTaxiOrder, cancleOrderTaxi, depositBalance and payTaxiCard return the
     * same payload type. money is a Double and travels as its toString text, so 8.0 is sent as
     * "8.0", not "8", and 0.1 as "0.1"; the server gets exactly the digits the Double prints. The
     * integer codes pass through unchecked, so only the caller and the server decide which values
     * are valid.
     */
    @FormUrlEncoded
    @POST("api/taxi/payThankYouFee")
    fun payThankYouFee(
            @Field("money") money: Double,
            @Field("orderId") orderId: Int,
            @Field("payType") payType: Int,
            @Field("orderType") orderType: Int,
            @Field("type") type: Int,
            @Field("sign") sign: String,
            @Field("appid") appid: String
    ): Flowable<ResultData<PayInfo>>

    @FormUrlEncoded
    @POST("api/merchant/getMerchant")
    fun getMerchant(@Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<BusinessInfo>>

    /**
     * Fetches one page of BusinessCoupon items. pageNum and size are sent exactly as given, so the
     * caller decides whether paging starts at 0 or 1 and how many rows a page holds. type is sent
     * as an extra field before them, so pageNum 2, size 10 and type 1 produce
     * type=1&pageNum=2&size=10 plus sign and appid. The element type is shared with
     * gainMerchantCoupon, getUserMerchantCoupon, giveAwayMerchantCoupon and getMyMerchantCoupon,
     * so one model class backs every merchant coupon call.
     */
    @FormUrlEncoded
    @POST("api/merchant/getMerchantCoupon")
    fun getMerchantCoupon(@Field("type") type: Int, @Field("pageNum") pageNum: Int, @Field("size") size: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<BusinessCoupon>>>

    /**
     * Takes no type or paging fields, only sign and appid. The caller therefore cannot ask for a
     * page or a subset, and whatever list the server returns arrives in a single ResultData of
     * BusinessCoupon items. Compare getMerchantCoupon, which sends pageNum and size.
     */
    @FormUrlEncoded
    @POST("api/merchant/gainMerchantCoupon")
    fun gainMerchantCoupon(@Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<BusinessCoupon>>>

    /**
     * Sends code as a String, so it travels as the exact text given, and leading zeros or letters
     * survive where an Int field would lose or reject them. The payload is one BusinessCoupon, not
     * a list. Callers should expect the payload inside ResultData to be absent when nothing
     * matches the code, rather than an empty collection.
     */
    @FormUrlEncoded
    @POST("api/merchant/getUserMerchantCoupon")
    fun getUserMerchantCoupon(@Field("code") code: String, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<BusinessCoupon>>

    /**
     * Fetches one page of CouponCheckRecord entries, identified by both activityId and id.
     * activityId is declared as a String while id is an Int. On the wire both become plain text,
     * but a value such as "007" keeps its zeros only through the String field. Paging uses pageNum
     * and size in the same way as getMerchantCoupon, and the values are passed through without
     * range checks.
     */
    @FormUrlEncoded
    @POST("api/merchant/getWriteOffHistory")
    fun getWriteOffHistory(@Field("activityId") activityId: String, @Field("id") id: Int, @Field("pageNum") pageNum: Int, @Field("size") size: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<CouponCheckRecord>>>

    /**
     * Declares orderType before orderId, the reverse of payThankYouFee and cancleOrderTaxi, where
     * orderId comes first. Both are Int, so swapping them at a call site compiles without
     * complaint and silently sends the values under the wrong keys. Named arguments at the call
     * site avoid that. The payload is a list of BusinessCoupon items, the same model used by the
     * other merchant coupon calls.
     */
    @FormUrlEncoded
    @POST("api/merchant/giveAwayMerchantCoupon")
    fun giveAwayMerchantCoupon(@Field("orderType") orderType: Int, @Field("orderId") orderId: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<BusinessCoupon>>>

    /**
     * Sends a type filter with sign and appid but no paging fields, unlike getMerchantCoupon. The
     * full list of BusinessCoupon items for that type therefore comes back in one response,
     * however long it is.
     */
    @FormUrlEncoded
    @POST("api/merchant/getMyMerchantCoupon")
    fun getMyMerchantCoupon(@Field("type") type: Int, @Field("sign") sign: String, @Field("appid") appid: String): Flowable<ResultData<ArrayList<BusinessCoupon>>>

    /**
     * The Kotlin parameter orderId goes out as the form field "id", while most other order calls
     * here use "orderId". Renaming the Kotlin parameter changes nothing on the wire, but editing
     * the annotation string changes the request the server receives. The path and the cancleId
     * field must match the server exactly as spelled. The result is PayInfo, the same payload type
     * as the pay calls, with payType, type and orderType sent alongside.
     */
    @FormUrlEncoded
    @POST("api/taxi/cancleOrderTaxi")
    fun cancleOrderTaxi(
        @Field("id") orderId: Int,
        @Field("payType") payType: Int,
        @Field("type") type: Int,
        @Field("orderType") orderType: Int,
        @Field("cancleId") cancleId: Int,
        @Field("sign") sign: String,
        @Field("appid") appid: String
    ): Flowable<ResultData<PayInfo>>

    /**
     * Sends no sign or appid, only three plain fields, and types the payload as Int. The Kotlin
     * parameter id is posted as "siteId", the same key queryLocation uses below, so a site id of
     * 12 yields siteId=12 followed by code and lonLat. lonLat is one pre-formatted String; this
     * interface does not join or check the coordinates, so the caller must build it in whatever
     * form the server expects.
     */
    @FormUrlEncoded
    @POST("base/site/areaMonitoring")
    fun areaMonitoring(@Field("siteId") id: Int, @Field("code") code: String, @Field("lonLat") lonLat: String): Flowable<ResultData<Int>>

    /**
     * 查询站点位置
     * @param id 站点ID
     */
    @FormUrlEncoded
    @POST("base/site/queryLocation")
    fun queryLocation(@Field("siteId") id: Int): Flowable<ResultData<ArrayList<Anchor>>>

    /**
     * 操作订单
     *
     */
    @FormUrlEncoded
    @POST
    fun operateMenuOrder(@Url url: String, @Field("id") id: Long, @Field("type") type: Int): Flowable<ResultData<Any>>

    /**
     * 新增修改车辆出租
     * @param parm 请求参数
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/insertOrUpdateCarRental")
    fun insertOrUpdateCarRental(
        @FieldMap parm: MutableMap<String, @JvmSuppressWildcards Any?>
    ): Flowable<ResultData<Any>>

    /**
     *获取车辆出租列表
     * @param parm 请求参数
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/getCarRentalList")
    fun getCarRentalList(
        @FieldMap parm: MutableMap<String, @JvmSuppressWildcards Any?>
    ): Flowable<ResultData<List<RentBean>>>

    /**
     *获取车辆出租详情
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/getCarRentalDetail")
    fun getCarRentalDetail(
        @Field("id") id: Long
    ): Flowable<ResultData<RentBean>>

    /**
     *获取车辆招聘列表
     * @param parm 请求参数
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/getRecruitList")
    fun getRecruitList(
        @FieldMap parm: MutableMap<String, @JvmSuppressWildcards Any?>
    ): Flowable<ResultData<List<WantedBean>>>

    /**
     *获取车辆招聘详情
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/getRecruitDetail")
    fun getRecruitDetail(
        @Field("id") id: Long
    ): Flowable<ResultData<WantedBean>>

    /**
     *新增修改出售车辆
     * @param parm 请求参数
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/insertOrUpdateSellingCar")
    fun insertOrUpdateSellingCar(
        @FieldMap parm: MutableMap<String, @JvmSuppressWildcards Any?>
    ): Flowable<ResultData<Any>>

    /**
     *获取出售车辆列表
     * @param parm 请求参数
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/getSellingCarList")
    fun getSellingCarList(
        @FieldMap parm: MutableMap<String, @JvmSuppressWildcards Any?>
    ): Flowable<ResultData<List<SaleBean>>>

    /**
     *获取出售车辆详情
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/getSellingCarDetail")
    fun getSellingCarDetail(
        @Field("id") id: Long
    ): Flowable<ResultData<SaleBean>>

    /**
     *获取我的出售车辆列表
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/getMySellingCarList")
    fun getMySellingCarList(
        @Field("pageNum") page: Int,
        @Field("size") size: Int = 20
    ): Flowable<ResultData<List<SaleBean>>>

    /**
     *获取首页模块显示
     */
    @POST("api/newlyAdded/getShowModular")
    fun getShowModular(
    ): Flowable<ResultData<List<NewFunBean>>>

    /**
     *删除
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/delete")
    fun delete(
        @Field("id") id: Long, @Field("type") type: Int
    ): Flowable<ResultData<Any>>


    /**
     *获取车辆品牌列表
     */
    @POST("api/newlyAdded/queryAllBrand")
    fun queryAllBrand(
    ): Flowable<ResultData<List<Brand>>>

    /**
     *插入评论信息
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/insertComment")
    fun insertComment(
        @Field("orderId") orderId: Long,
        @Field("type") type: Int,
        @Field("content") content: String,
        @Field("commentId") commentId: Long?,
        @Field("replyUserId") replyUserId: Long?,
        @Field("userType") userType: Int = 1
    ): Flowable<ResultData<Any>>

    /**
     *获取评论信息
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/getCommentList")
    fun getCommentList(
        @Field("orderId") orderId: Long,
        @Field("type") type: Int,
        @Field("pageNum") page: Int,
        @Field("size") size: Int = 20
    ): Flowable<ResultData<List<CommentBean>>>

    /**
     *获取我的评论信息
     */
    @FormUrlEncoded
    @POST
    fun getMyCommentList(
        @Url url: String,
        @Field("pageNum") page: Int,
        @Field("size") size: Int = 20
    ): Flowable<ResultData<List<CommentBean>>>

    /**
     * 获取广告
     */
    @FormUrlEncoded
    @POST("base/advertisement/queryByType")
    fun getAds(
        @Field("type") type: Int,
        @Field("code") code: String
    ): Flowable<ResultData<ArrayList<Message>>>

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/deleteComment")
    fun deleteComment(
        @Field("id") id: Long
    ): Flowable<ResultData<Any>>

    /**
     * 获取未读消息数
     */
    @POST("api/newlyAdded/getMessNum")
    fun getMessNum(): Flowable<ResultData<UnReadBean>>

    /**
     *获取我的租车信息
     */
    @FormUrlEncoded
    @POST("api/newlyAdded/getMyCarRentalList")
    fun getMyCarRentalList(
        @Field("pageNum") page: Int,
        @Field("size") size: Int = 20
    ): Flowable<ResultData<List<RentBean>>>

    /**
     * 查询用户列表
     */
    @FormUrlEncoded
    @POST("api/userUser/getUserUserList")
    fun getUserUserList(
        @Field("sign") sign: String,
        @Field("appid") appid: String
    ): Flowable<ResultData<ArrayList<CloseAccount>>>

    /**
     * 系统消息
     */
    @FormUrlEncoded
    @POST("api/systemNotice/queryNotices")
    fun msgNotice(
            @Field("pageNum") pageNum: Int,
            @Field("size") size: Int,
            @Field("type") type: Int,
            @Field("sign") sign: String,
            @Field("appid") appid: String
    ): Flowable<ResultData<ArrayList<Message>>>

    /**
     * 打车卡列表
     *
     */
    @FormUrlEncoded
    @POST("api/taxiCard/getTaxiCardList")
    fun getTaxiCardList(
            @Field("lat") lat: Double,
            @Field("lon") lon: Double,
            @Field("orderType") type: Int,
            @Field("sign") sign: String,
            @Field("appid") appid: String
    ): Flowable<ResultData<ArrayList<Card>>>

    /**
     * 打车卡详情
     */
    @FormUrlEncoded
    @POST("api/taxiCard/getTaxiCardInfo")
    fun getTaxiCardInfo(
            @Field("id") id: Int,
            @Field("sign") sign: String,
            @Field("appid") appid: String
    ): Flowable<ResultData<Card>>

    /**
     * 我的打车卡
     */
    @FormUrlEncoded
    @POST("api/taxiCard/getMyTaxiCardList")
    fun getMyTaxiCardList(
            @Field("orderType") type: Int,
            @Field("sign") sign: String,
            @Field("appid") appid: String
    ): Flowable<ResultData<ArrayList<Card>>>

    /**
     * 我的打车卡详情
     */
    @FormUrlEncoded
    @POST("api/taxiCard/getMyTaxiCardInfo")
    fun getMyTaxiCardInfo(
            @Field("id") id: Int,
            @Field("sign") sign: String,
            @Field("appid") appid: String
    ): Flowable<ResultData<Card>>

    /**
     * 余额充值
     * @param money 金额
     */
    @FormUrlEncoded
    @POST("api/user/depositBalance")
    fun depositBalance(
            @Field("money") money: Double,
            @Field("payType") payType: Int,
            @Field("type") type: Int,
            @Field("sign") sign: String,
            @Field("appid") appid: String
    ): Flowable<ResultData<PayInfo>>

    /**
     * 购买打车卡
     */
    @FormUrlEncoded
    @POST("api/taxiCard/payTaxiCard")
    fun payTaxiCard(
            @Field("id") id: Int,
            @Field("payType") payType: Int,
            @Field("type") type: Int,
            @Field("sign") sign: String,
            @Field("appid") appid: String
    ): Flowable<ResultData<PayInfo>>

    /**
     * 银行卡信息
     *
     */
    @POST("api/electronicLedger/getUserInfo")
    fun getUserInfo(
    ): Flowable<ResultData<UserBankInfo>>

    /**
     * 银行卡列表
     *
     */
    @POST("api/userAccount/getAllCard")
    fun getAllCard(
    ): Flowable<ResultData<List<BankName>>>

    /**
     * 银行卡列表2
     *
     */
    @FormUrlEncoded
    @POST("api/userAccount/getAllCardTwo")
    fun getAllCardTwo(
            @Field("code") code: String,
            @Field("pageNumber") page: Int,
            @Field("name") name: String?,
            @Field("pageSize") size: Int = 50
    ): Flowable<ResultData<List<BankName>>>

    /**
     * 银行卡获取验证码
     *
     */
    @FormUrlEncoded
    @POST("api/userAccount/getCode")
    fun getBankCodeBank(
            @Field("phone") phone: String
    ): Flowable<ResultData<Any>>

    /**
     * 银行卡绑定
     *
     */
    @FormUrlEncoded
    @POST("api/userAccount/bindCard")
    fun bindCard(
            @Field("bankBranchCode") bankBranchCode: String,
            @Field("bankCardCode") num: String,
            @Field("bankName") bankName: String,
            @Field("code") code: String,
            @Field("openAccountName") openAccountName: String,
            @Field("phone") phone: String,
            @Field("userId") userId: String
    ): Flowable<ResultData<Any>>

    /**
     * 银行卡列表
     * @param page 页码
     * @param size 条数
     */
    @FormUrlEncoded
    @POST("api/userAccount/getBindCardList")
    fun getBindCardList(
            @Field("pageNumber") page: Int = 1,
            @Field("pageSize") size: Int = 2000
    ): Flowable<ResultData<List<MyBank>>>

    /**
     * 解绑银行卡
     */
    @FormUrlEncoded
    @POST("api/userAccount/deleteBindCard")
    fun deleteBindCard(
            @Field("id") id: Int
    ): Flowable<ResultData<Any>>

    /**
     * 绑定电子账户
     *
     */
    @FormUrlEncoded
    @POST("api/electronicLedger/addElectronicLedger")
    fun addElectronicLedger(
            @Field("bankBranchCode") bankBranchCode: String,
            @Field("bankCardCode") num: String,
            @Field("bankName") bankName: String,
            @Field("copy1") copy1: String,
            @Field("copy2") copy2: String,
            @Field("idCardFrontPicture") idCardFrontPicture: String,
            @Field("idCardReversePicture") idCardReversePicture: String,
            @Field("code") code: String,
            @Field("phone") phone: String,
            @Field("bankCode") bankCode: String,
            @Field("openAccountName") openAccountName: String,
            @Field("certificateName") certificateName: String,
            @Field("certificateCode") certificateCode: String,
            @Field("certificateExpireTime") certificateExpireTime: String,
            @Field("licenceIssuingAuthority") licenceIssuingAuthority: String,
            @Field("transactionAuthorizationCode") transactionAuthorizationCode: String,
            @Field("userType") userType: String = "1",
            @Field("certificateType") certificateType: String = "1"
    ): Flowable<ResultData<Any>>

    /**
     * 修改电子账户
     *
     */
    @FormUrlEncoded
    @POST("api/electronicLedger/updateElectronicLedgerInfo")
    fun updateElectronicLedgerInfo(
            @Field("bankBranchCode") bankBranchCode: String,
            @Field("bankCardCode") num: String,
            @Field("bankName") bankName: String,
            @Field("copy1") copy1: String,
            @Field("copy2") copy2: String,
            @Field("idCardFrontPicture") idCardFrontPicture: String,
            @Field("idCardReversePicture") idCardReversePicture: String,
            @Field("code") code: String,
            @Field("phone") phone: String,
            @Field("bankCode") bankCode: String,
            @Field("openAccountName") openAccountName: String,
            @Field("certificateName") certificateName: String,
            @Field("certificateCode") certificateCode: String,
            @Field("certificateExpireTime") certificateExpireTime: String
    ): Flowable<ResultData<Any>>

    /**
     * 获取可提现金额
     *
     */
    @POST("api/electronicLedger/withdrawDepositGetMoney")
    fun withdrawDepositGetMoney(
    ): Flowable<ResultData<Double>>

    /**
     * 上传图片
     *
     */
    @Multipart
    @POST("api/electronicLedger/uploadImg")
    fun uploadFile(
            @Part filePart: MultipartBody.Part
    ): Flowable<ResultData<String>>
}
