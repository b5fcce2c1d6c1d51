/*
 * Sends the app's backend requests and hands each one back as the Flowable<ResultData<...>> that
 * the ApiService from RRetrofit returns; nothing is subscribed or transformed here. Many methods
 * first build a HashMap of parameters that includes the "appid" value read from SPUtils and pass
 * it to SignUtil.getSign. The result is then used in one of two ways: it is stored under "sign"
 * and the whole map is posted to getBaseResponse or a map-taking service method with a path, or it
 * is passed, with appid and the individual arguments, to a typed ApiService method. Other methods
 * forward their arguments directly, with no appid and no sign. The object's only shared value is
 * PAGE_SIZE. In each signed method the order of steps matters: every signed key goes into the map
 * before getSign runs, and "sign" goes in only after it runs.
 */
package com.valberex.user.network

import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.utils.SPUtils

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

import java.io.File
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * A singleton with no mutable fields, so the methods can be called in any order without setup.
 * Signed calls read appid from SPUtils at the moment they run, and whatever is stored at that
 * moment is what gets signed and sent.
 */
object HttpManager {

    /**
     * The default page length for paged queries. Several methods also write it into the signed map
     * as "size" and pass it to the service call, so changing it changes both the signed value and
     * the sent value together. queryCouponList uses its own fixed size instead.
     */
    private const val PAGE_SIZE = 20

    /**
     * Calls RRetrofit.instance().create on every call. Nothing in this object keeps the returned
     * ApiService, so each public method obtains a service proxy of its own.
     */
    private fun request(): ApiService =
        RRetrofit.instance().create(ApiService::class.java)

    /**
     * Reads the "appid" string from SPUtils on each call. Methods that use it both in the signed
     * map and as a separate argument read it twice, once for each use.
     */
    private fun appId(): String = SPUtils.instance().getString("appid")

    fun getH5(type: Int): Flowable<ResultData<JsonObject>> =
        request().getH5(type)

    /**
     * getPhone and queryPhones take the same argument and return the same type, but they call
     * different ApiService methods, so the two are not interchangeable.
     */
    fun getPhone(code: String): Flowable<ResultData<ArrayList<Phone>>> =
        request().getPhone(code)

    fun queryPhones(code: String): Flowable<ResultData<ArrayList<Phone>>> =
        request().queryPhones(code)

    fun queryNotices(type: Int): Flowable<ResultData<ArrayList<Message>>> =
        request().queryNotices(type)

    fun getAds(type: Int, code: String): Flowable<ResultData<ArrayList<Message>>> =
        request().getAds(type, code)

    /**
     * Delegates to ApiService.getCode, so a search for getCode finds the service side of this
     * call. The type value is passed through unchanged.
     */
    fun sendSms(phone: String, type: Int): Flowable<ResultData<JsonObject>> =
        request().getCode(phone, type)

    /**
     * Forwards to getBankCodeBank and types the response as ResultData<Any>, so callers get no
     * typed payload back.
     */
    fun getBankCode(phone: String): Flowable<ResultData<Any>> = request().getBankCodeBank(phone)

    /**
     * area and ip default to null and are forwarded as they are. Whether nulls are left out of the
     * request is decided by the ApiService declaration, not here.
     */
    fun codeLogin(phone: String, code: String, area: String? = null, ip: String? = null): Flowable<ResultData<JsonObject>> =
        request().codeLogin(phone, code, area, ip)

    fun pwdLogin(phone: String, code: String): Flowable<ResultData<JsonObject>> =
        request().pwdLogin(phone, code)

    /**
     * registAreaCode is the only parameter that cannot be null. The nullable profile fields are
     * forwarded in the same order as this method's parameters.
     */
    fun wxLogin(
        openid: String?,
        registAreaCode: String,
        unionid: String?,
        avatar: String?,
        nickName: String?,
        sex: Int?
    ): Flowable<ResultData<JsonObject>> =
        request().wxLogin(openid, registAreaCode, unionid, avatar, nickName, sex)

    /**
     * Sends only the token, with no appid and no sign, like the other login calls above.
     */
    fun oneClickLogin(token: String): Flowable<ResultData<JsonObject>> =
        request().oneClickLogin(token)


    /**
     * The first instance of the signed-map pattern. code, phone and appid are placed in the map,
     * and getSign sees exactly those three keys. Only afterwards is "sign" added, so the signed
     * set never contains the sign itself, and any key added after the getSign call would be sent
     * but not signed.
     */
    fun bindingPhone(code: String, phone: String): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "code" to code,
            "phone" to phone,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/user/bindingPhone", params)
    }

    /**
     * Posts to the cancellation path with only appid and sign. There are no user arguments, so the
     * request body is exactly those two keys.
     */
    fun unregister(): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>("appid" to appId())
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/user/cancellation", params)
    }

    /**
     * Forwards the code, password and phone directly with no signing. The password is passed
     * exactly as given, with no transformation in this method.
     */
    fun forgetPassword(
        code: String,
        password: String,
        phone: String
    ): Flowable<ResultData<JsonObject>> =
        request().forgetPassword(code, password, phone)

    fun isOpenCity(code: String): Flowable<ResultData<JsonObject>> =
        request().isOpenCity(code)

    /**
     * The arguments reach ApiService in the order city, district, province, which differs from
     * this method's own parameter order. Check the ApiService declaration before changing either
     * list.
     */
    fun queryBusiness(
        city: String,
        province: String,
        district: String
    ): Flowable<ResultData<ArrayList<Function>>> =
        request().queryBusiness(city, district, province)

    fun queryBusinessById(id: Int): Flowable<ResultData<ArrayList<Function>>> =
        request().queryBusinessById(id)

    fun queryOpenCity(): Flowable<ResultData<ArrayList<OpenCity>>> =
        request().queryOpenCity()

    /**
     * Forwards the coordinates and type unchanged, with no appid or signature.
     */
    fun getDriverNum(
        lat: Double,
        lon: Double,
        type: Int
    ): Flowable<ResultData<JsonObject>> =
        request().getDriverNum(lat, lon, type)

    fun queryServerCarModel(
        start: String,
        end: String,
        type: Int
    ): Flowable<ResultData<ArrayList<CarPrice>>> =
        request().queryServerCarModel(start, end, type)

    /**
     * Creates a ride order through one of two endpoints, depending on businessType. Nullable
     * extras are added to the map only when present, and appid is added last before signing. With
     * the default businessType of 2 the taxi path is used and rideType, peopleNum and
     * serverCarModelId are ignored even if they are passed.
     */
    fun addTaxiOrder(
        endAddress: String,
        endLat: Double,
        endLon: Double,
        orderSource: Int,
        orderType: Int,
        placementLat: Double,
        placementLon: Double,
        startAddress: String,
        startLat: Double,
        startLon: Double,
        substitute: Int,
        tipMoney: Int,
        travelTime: String,
        driverId: Int?,
        passengers: String?,
        passengersPhone: String?,
        serverCarModelId: Int? = 0,
        rideType: Int? = null,
        peopleNum: Int? = null,
        type:Int = 1,
        businessType : Int = 2
    ): Flowable<ResultData<JsonObject>> {
        // These fourteen keys are always sent, whatever the businessType. type defaults to 1 and
        // is sent even when the caller never sets it.
        val params = hashMapOf<String, Any?>(
            "endAddress" to endAddress,
            "endLat" to endLat,
            "endLon" to endLon,
            "orderSource" to orderSource,
            "orderType" to orderType,
            "placementLat" to placementLat,
            "placementLon" to placementLon,
            "startAddress" to startAddress,
            "startLat" to startLat,
            "startLon" to startLon,
            "substitute" to substitute,
            "tipMoney" to tipMoney,
            "type" to type,
            "travelTime" to travelTime
        )
        // Only businessType 1 adds these three keys. For example, businessType=1 with the defaults
        // sends "serverCarModelId"=0, because that default is 0 rather than null, while rideType
        // and peopleNum, which default to null, are left out. Pass null explicitly to drop
        // serverCarModelId.
        if (businessType == 1) {
            serverCarModelId?.let { params["serverCarModelId"] = it }
            rideType?.let { params["rideType"] = it }
            peopleNum?.let { params["peopleNum"] = it }
        }

        // The driver and passenger fields are added for every business type, but only when they
        // are not null. An empty string is still sent.
        driverId?.let { params["driverId"] = it }
        passengers?.let { params["passengers"] = it }
        passengersPhone?.let { params["passengersPhone"] = it }
        // appid has to be in the map before getSign runs so that it is part of the signed set.
        // Moving this line below the getSign call would send an appid that was not signed.
        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        // Any businessType other than 2 posts to the private-car path. A value such as 3 reaches
        // that path without the three extras that only value 1 adds.
        return request().getBaseResponse(
            if (businessType == 2) "api/taxi/taxiOrder" else "api/orderPrivateCar/saveOrderPrivateCar",
            params
        )
    }



    /**
     * Every parameter is required and is always put in the map, so the signed set has the same
     * keys on every call. The order is posted to one fixed ferry path.
     */
    fun saveOrderFerry(
        endAddress: String,
        endLat: Double,
        endLon: Double,
        orderSource: Int,
        placementLat: Double,
        placementLon: Double,
        startAddress: String,
        startLat: Double,
        startLon: Double,
        travelTime: String,
        serverCarModelIds: String,
        crossCityOrderId: Int,
        place: Int
    ): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "endAddress" to endAddress,
            "endLat" to endLat,
            "endLon" to endLon,
            "orderSource" to orderSource,
            "placementLat" to placementLat,
            "placementLon" to placementLon,
            "startAddress" to startAddress,
            "startLat" to startLat,
            "startLon" to startLon,
            "travelTime" to travelTime,
            "serverCarModelIds" to serverCarModelIds,
            "crossCityOrderId" to crossCityOrderId,
            "place" to place
        )
        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/orderCrossCity/saveOrderFerry", params)
    }


    /**
     * An id of 0 is the default and is forwarded like any other value.
     */
    fun queryRegions(id: Int = 0): Flowable<ResultData<ArrayList<City>>> =
        request().queryRegions(id)

    /**
     * The signed map is used only to produce sign and is never sent. The values passed to the
     * service call therefore have to match the map's keys and values one for one, or the signature
     * and the request will describe different data.
     */
    fun queryLogisticsUnitPrice(
        endAddress: String,
        startLonLat: String,
        type: Int
    ): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "endAddress" to endAddress,
            "startLonLat" to startLonLat,
            "type" to type,
            "appid" to appId()
        )

        val sign = SignUtil.getSign(params)
        return request().queryLogisticsUnitPrice(endAddress, startLonLat, type, sign, appId())
    }

    /**
     * Unlike queryLogisticsUnitPrice, which takes similar inputs, this call sends no appid and no
     * sign.
     */
    fun queryPayMoney(
        endAddress: String,
        startLonLat: String,
        num: Int,
        type: Int
    ): Flowable<ResultData<JsonObject>> =
        request().queryPayMoney(endAddress, startLonLat, num, type)

    /**
     * The map names the page "pageNum" while the service call takes the bare page value. Renaming
     * a map key without matching the ApiService parameter would make the signed data differ from
     * what is sent.
     */
    fun myOrderList(
        page: Int,
        type: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<ArrayList<Order>>> {
        val params = hashMapOf<String, Any?>(
            "pageNum" to page,
            "size" to size,
            "type" to type,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().myOrderList(page, size, type, sign, appId())
    }

    /**
     * The method's id and type are signed under "orderId" and "orderType". The service call
     * receives the same two values in that same order.
     */
    fun queryOrderInfo(id: Int, type: Int): Flowable<ResultData<Order>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to id,
            "orderType" to type,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryOrderInfo(id, type, sign, appId())
    }

    /**
     * This call signs the order id under "id", while neighbouring methods such as queryBalance use
     * "orderId". Keep each key as it stands for its own endpoint.
     */
    fun cancelMoney(id: Int, type: Int): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "id" to id,
            "orderType" to type,
            "appid" to appId()
        )

        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/taxi/queryCancleAmount", params)
    }

    /**
     * Has the same key set as cancelMoney but posts to the push path.
     */
    fun pushOrderTaxi(id: Int, orderType: Int): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "id" to id,
            "orderType" to orderType,
            "appid" to appId()
        )

        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/taxi/pushOrderTaxi", params)
    }

    /**
     * The cancellation reason and the remark are filtered differently before the map is signed and
     * posted.
     */
    fun cancelOrder(
        id: Int,
        orderType: Int,
        reason: String? = null,
        remark: String? = null
    ): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "id" to id,
            "orderType" to orderType
        )
        // reason is included whenever it is not null, even when empty. For example, reason=""
        // sends "reason"="", while remark="" is omitted by the next line.
        reason?.let { params["reason"] = it }
        if (!remark.isNullOrEmpty()) params["remark"] = remark

        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/taxi/addCancle", params)
    }


    /**
     * The complaint always carries driverId, reason and appid. The description is optional.
     */
    fun complaintService(
        driverId: Int,
        description: String,
        reason: String
    ): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "driverId" to driverId,
            "reason" to reason,
            "appid" to appId()
        )
        // An empty description is left out of both the signed set and the body, rather than being
        // sent as an empty value.
        if (description.isNotEmpty()) {
            params["description"] = description
        }
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/taxi/complaintService", params)
    }


    /**
     * Posts to the path ending in "queryBalance1", with the order identified by "orderId" and
     * "orderType".
     */
    fun queryBalance(orderId: Int, orderType: Int): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to orderId,
            "orderType" to orderType,
            "appid" to appId()
        )

        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/taxi/queryBalance1", params)
    }

    /**
     * This method and queryEndPush below sign the same three keys. They differ only in which
     * ApiService method receives the values.
     */
    fun trippingInfo(id: Int, orderType: Int): Flowable<ResultData<TrippingInfo>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to id,
            "orderType" to orderType,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().trippingInfo(id, orderType, sign, appId())
    }

    fun queryEndPush(id: Int, orderType: Int): Flowable<ResultData<Order>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to id,
            "orderType" to orderType,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryEndPush(id, orderType, sign, appId())
    }

    /**
     * Signs the driver's id under "id" together with appid, then passes the id, sign and appid to
     * the typed service call.
     */
    fun queryDriverInfo(id: Int): Flowable<ResultData<DriverInfo>> {
        val params = hashMapOf<String, Any?>(
            "id" to id,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryDriverInfo(id, sign, appId())
    }

    /**
     * A paged driver-evaluation query. The id, page and size are signed under "id", "pageNum" and
     * "size", and size defaults to PAGE_SIZE.
     */
    fun queryDriverEvaluate(
        id: Int,
        page: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<ArrayList<Evaluation>>> {
        val params = hashMapOf<String, Any?>(
            "id" to id,
            "pageNum" to page,
            "size" to size,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryDriverEvaluate(id, page, size, sign, appId())
    }


    /**
     * With no arguments, the signed set is appid alone. The same appid value is then passed again
     * as a separate argument.
     */
    fun queryUserInfo(): Flowable<ResultData<UserInfo>> {
        val params = hashMapOf<String, Any?>("appid" to appId())
        val sign = SignUtil.getSign(params)
        return request().queryUserInfo(sign, appId())
    }


    /**
     * Sends only the fields that are not null. If all four are null, the posted map holds just
     * appid and sign.
     */
    fun updateInfo(
        avatar: String?,
        birthday: String?,
        nickname: String?,
        sex: String?
    ): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>()

        avatar?.let { params["avatar"] = it }
        birthday?.let { params["birthday"] = it }
        nickname?.let { params["nickname"] = it }
        sex?.let { params["sex"] = it }

        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/user/updateInfo", params)
    }


    /**
     * Removes a link by its id, using the userUser paths that addUserUser and getUserUserList also
     * use.
     */
    fun unbundleUserUser(id: Int): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "id" to id,
            "appid" to appId()

        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/userUser/unbundleUserUser", params)
    }


    fun addUserUser(content: String): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "content" to content,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/userUser/addUserUser", params)
    }

    /**
     * couponId and couponType are signed under "objectId" and "objectType", but they are passed to
     * the service positionally, even when null. The literal 1 appears both as "type" in the map
     * and as the third argument, so the two must change together.
     */
    fun payTaxiOrder(
        id: Int,
        payType: Int,
        orderType: Int,
        couponId: Int? = null,
        couponType: Int? = null
    ): Flowable<ResultData<PayInfo>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to id,
            "payType" to payType,
            "type" to 1,
            "orderType" to orderType
        )
        couponId?.let { params["objectId"] = it }
        couponType?.let { params["objectType"] = it }
        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        return request().payTaxiOrder(id, payType, 1, orderType, couponId, couponType, sign, appId())
    }

    /**
     * Has the same signed shape as payTaxiCard: orderId, payType, a fixed type of 1, and appid.
     */
    fun payOrderLogisticsSpread(id: Int, payType: Int): Flowable<ResultData<PayInfo>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to id,
            "payType" to payType,
            "type" to 1,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().payOrderLogisticsSpread(id, payType, 1, sign, appId())
    }

    fun payTaxiCard(id: Int, payType: Int): Flowable<ResultData<PayInfo>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to id,
            "payType" to payType,
            "type" to 1,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().payTaxiCard(id, payType, 1, sign, appId())
    }

    /**
     * The service receives money, id, payType, orderType and then the fixed 1, which is a
     * different order from this method's parameters. Match the ApiService declaration when
     * editing.
     */
    fun payThankYouFee(
        money: Double,
        id: Int,
        payType: Int,
        orderType: Int
    ): Flowable<ResultData<PayInfo>> {

        val params = hashMapOf<String, Any?>(
            "money" to money,
            "orderId" to id,
            "orderType" to orderType,
            "payType" to payType,
            "type" to 1,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)

        return request().payThankYouFee(
            money,
            id,
            payType,
            orderType,
            1,
            sign,
            appId()
        )
    }

    /**
     * The id is signed under "id", not "orderId". The service call passes orderType before
     * cancleId, which is the reverse of this method's parameter order.
     */
    fun cancleOrderTaxi(
        id: Int,
        payType: Int,
        cancleId: Int,
        orderType: Int
    ): Flowable<ResultData<PayInfo>> {

        val params = hashMapOf<String, Any?>(
            "id" to id,
            "payType" to payType,
            "type" to 1,
            "cancleId" to cancleId,
            "orderType" to orderType,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().cancleOrderTaxi(id, payType, 1, orderType, cancleId, sign, appId())
    }

    /**
     * The score and the content are both always sent, so an empty content string is signed and
     * posted as "".
     */
    fun orderEvaluate(
        orderId: Int,
        fraction: Int,
        orderType: Int,
        content: String
    ): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to orderId,
            "fraction" to fraction,
            "orderType" to orderType,
            "content" to content,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/taxi/orderEvaluate", params)
    }

    /**
     * queryRedMoney and completeOrder below build the same orderId, orderType and appid map, and
     * differ only in the path they post to.
     */
    fun queryRedMoney(orderId: Int, orderType: Int): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to orderId,
            "orderType" to orderType,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/taxi/queryRedMoney", params)
    }

    fun completeOrder(orderId: Int, orderType: Int): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to orderId,
            "orderType" to orderType,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/taxi/completeOrder", params)
    }

    /**
     * Delegates to ApiService.queryTripping with only appid signed.
     */
    fun queryServingOrder(): Flowable<ResultData<ArrayList<Order>>> {
        val params = hashMapOf<String, Any?>("appid" to appId())
        val sign = SignUtil.getSign(params)
        return request().queryTripping(sign, appId())
    }

    /**
     * The page size is fixed at PAGE_SIZE here and cannot be overridden by the caller, unlike the
     * paged methods that take a size parameter.
     */
    fun queryCoupon(
        orderId: Int,
        orderType: Int,
        page: Int
    ): Flowable<ResultData<ArrayList<Coupon>>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to orderId,
            "orderType" to orderType,
            "pageNum" to page,
            "size" to PAGE_SIZE,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryCoupon(orderId, orderType, page, PAGE_SIZE, sign, appId())
    }

    fun queryTrack(orderId: Int, orderType: Int): Flowable<ResultData<ArrayList<Point>>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to orderId,
            "orderType" to orderType,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryTrack(orderId, orderType, sign, appId())
    }


    /**
     * Builds the same signed map as queryTrack and calls ApiService.queryTrack as well, so both
     * methods send the same request. It is overloaded by the querySite(startId) method further
     * down.
     */
    fun querySite(orderId: Int, orderType: Int): Flowable<ResultData<ArrayList<Point>>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to orderId,
            "orderType" to orderType,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryTrack(orderId, orderType, sign, appId())
    }

    /**
     * The coupon state filter is signed and sent with the page and the fixed PAGE_SIZE.
     */
    fun queryMyCoupons(page: Int, state: Int): Flowable<ResultData<ArrayList<Coupon>>> {
        val params = hashMapOf<String, Any?>(
            "pageNum" to page,
            "size" to PAGE_SIZE,
            "state" to state,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryMyCoupons(page, PAGE_SIZE, state, sign, appId())
    }


    /**
     * The name, id code and both image strings are all required and are signed exactly as given.
     */
    fun realName(
        idcode: String,
        img1: String,
        img2: String,
        name: String
    ): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "idcode" to idcode,
            "img1" to img1,
            "img2" to img2,
            "name" to name,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/user/verified", params)
    }

    fun queryRealName(): Flowable<ResultData<RealName>> {
        val params = hashMapOf<String, Any?>("appid" to appId())
        val sign = SignUtil.getSign(params)
        return request().queryRealName(sign, appId())
    }

    fun delMyCoupon(id: Int): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>("id" to id, "appid" to appId())
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/coupon/delMyCoupon", params)
    }


    /**
     * Posts to the handselCoupon path, sending the coupon id as "id" and the recipient as
     * "userId".
     */
    fun giveCoupon(id: Int, userId: Int): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "id" to id,
            "userId" to userId,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/coupon/handselCoupon", params)
    }

    fun setEmergency(name: String, phone: String): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "name" to name,
            "phone" to phone,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/user/setUrgentUser", params)
    }

    /**
     * Signs the phone number with appid, then passes phone, sign and appid to the typed lookup.
     */
    fun queryUser(phone: String): Flowable<ResultData<UserInfo>> {

        val params = hashMapOf<String, Any?>("phone" to phone, "appid" to appId())
        val sign = SignUtil.getSign(params)
        return request().queryUser(phone, sign, appId())
    }


    /**
     * url selects the service endpoint but is not in the signed map, so only the paging values and
     * appid are signed.
     */
    fun walletRecord(
        url: String,
        page: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<ArrayList<WalletRecord>>> {
        val params = hashMapOf<String, Any?>(
            "pageNum" to page,
            "size" to size,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().walletRecord(url, page, size, sign, appId())
    }

    /**
     * Delegates to ApiService.queryRedEnvelope using the same signed paging keys as walletRecord.
     */
    fun queryMyRedEnvelope(
        page: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<ArrayList<WalletRecord>>> {
        val params = hashMapOf<String, Any?>(
            "pageNum" to page,
            "size" to size,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryRedEnvelope(page, size, sign, appId())
    }

    /**
     * The withdrawal amount is signed as a Double, together with both the bank details and the SMS
     * code.
     */
    fun withdrawal(
        name: String,
        code: String,
        money: Double,
        smsCode: String,
        bankName: String
    ): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "name" to name,
            "bankName" to bankName,
            "code" to code,
            "money" to money,
            "smsCode" to smsCode,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/withdrawal/withdrawal", params)
    }

    /**
     * feedback and leaveMessage below send the same content and appid map, but to different paths.
     */
    fun feedback(content: String): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>("content" to content, "appid" to appId())
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/feedback/feedback", params)
    }

    fun leaveMessage(content: String): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "content" to content,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/problem/leaveMessage", params)
    }


    /**
     * A paged service-record query, signed under "pageNum", "size" and "appid".
     */
    fun queryProblems(
        page: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<ArrayList<ServiceRecord>>> {
        val params = hashMapOf<String, Any?>(
            "pageNum" to page,
            "size" to size,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryProblems(page, size, sign, appId())
    }

    /**
     * The notice type is signed alongside the paging values. The service call receives page, size
     * and type in that order.
     */
    fun msgNotice(
        type: Int,
        page: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<ArrayList<Message>>> {
        val params = hashMapOf<String, Any?>(
            "pageNum" to page,
            "size" to size,
            "type" to type,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().msgNotice(page, size, type, sign, appId())
    }

    /**
     * This path starts with "base/" rather than "api/", as judgingTheCity's does, but the request
     * is still signed.
     */
    fun queryCustomerPhone(code: String): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "code" to code,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("base/phone/queryCustomerPhone", params)
    }

    fun queryUnReadNum(): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>("appid" to appId())
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/systemNotice/queryNoReadNoticeNum", params)
    }


    /**
     * Posts to the checkCaptcha path, not to a path named after this method.
     */
    fun checkCode(code: String, phone: String): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "code" to code,
            "phone" to phone,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/user/checkCaptcha", params)
    }

    /**
     * The password is signed and posted as given. Nothing in this method hashes or checks it.
     */
    fun updatePassword(password: String): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "password" to password,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/user/updatePassword", params)
    }

    fun updatePhone(code: String, phone: String): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "code" to code,
            "phone" to phone,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/user/updatePhone", params)
    }

    /**
     * clearSystemNotice takes no id. delSystemNotice and readSystemNotice below act on a single
     * notice chosen by id.
     */
    fun clearSystemNotice(): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>("appid" to appId())
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/systemNotice/clearSystemNotice", params)
    }

    fun delSystemNotice(id: Int): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "id" to id,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/systemNotice/delSystemNotice", params)
    }

    fun readSystemNotice(id: Int): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "id" to id,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/systemNotice/readSystemNotice", params)
    }

    /**
     * The id and type are sent as "orderId" and "orderType".
     */
    fun shareRedEnvelope(id: Int, type: Int): Flowable<ResultData<JsonObject>> {

        val params = hashMapOf<String, Any?>(
            "orderId" to id,
            "orderType" to type,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/taxi/shareRedEnvelope", params)
    }

    /**
     * type defaults to 1. The service call receives money before payType, the reverse of this
     * method's parameter order.
     */
    fun depositBalance(
        payType: Int,
        money: Double,
        type: Int = 1
    ): Flowable<ResultData<PayInfo>> {
        val params = hashMapOf<String, Any?>(
            "payType" to payType,
            "money" to money,
            "type" to type,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().depositBalance(money, payType, type, sign, appId())
    }

    fun queryNewData(): Flowable<ResultData<VersionData>> = request().queryNewData()

    /**
     * This overload takes at most one Int, so querySite(5) resolves here rather than to the
     * two-argument querySite(orderId, orderType).
     */
    fun querySite(startId: Int? = null): Flowable<ResultData<ArrayList<City>>> =
        request().querySite(startId)

    fun queryLines(startId: Int, endId: Int): Flowable<ResultData<ArrayList<Line>>> =
        request().queryLines(startId, endId)

    /**
     * driverId defaults to null and is forwarded positionally after day and lineId.
     */
    fun queryDriver(
        day: String,
        lineId: Int,
        driverId: Int? = null
    ): Flowable<ResultData<ArrayList<Shift>>> =
        request().queryDriver(day, lineId, driverId)

    fun querySeat(id: Int): Flowable<ResultData<SeatInfo>> =
        request().querySeat(id)


    fun queryLocation(id: Int): Flowable<ResultData<ArrayList<Anchor>>> =
        request().queryLocation(id)

    /**
     * Returns a bare Int in the ResultData, not a JSON object.
     */
    fun areaMonitoring(
        id: Int,
        code: String,
        lonLat: String
    ): Flowable<ResultData<Int>> =
        request().areaMonitoring(id, code, lonLat)

    /**
     * All eight values are forwarded unsigned, in the same order as this method's parameters.
     */
    fun queryOrderMoney(
        lineId: Int,
        startLonLat: String,
        endLonLat: String,
        peopleNumber: Int,
        seatNumber: String,
        travelMode: Int,
        serverCarModelId: Int,
        totalSeat:Int
    ): Flowable<ResultData<JsonObject>> =
        request().queryOrderMoney(lineId,startLonLat, endLonLat, peopleNumber, seatNumber, travelMode, serverCarModelId,totalSeat)


    /**
     * Creates a cross-city order. All required values are signed, and remark joins the signed set
     * only when it is non-empty.
     */
    fun orderCrossCity(
        carId: Int,
        lineId: Int,
        lineShiftDriverId: Int,
        driverId: Int,
        distance: Double,
        orderSource: Int,
        startLat: Double,
        startLon: Double,
        endLat: Double,
        endLon: Double,
        travelTime: String,
        placementLat: Double,
        placementLon: Double,
        startAddress: String,
        endAddress: String,
        placementAddress: String,
        remark: String?,
        peopleNumber: Int,
        seatNumber: String,
        travelMode: Int,
        serverCarModelId: Int,
        totalSeat: Int
    ): Flowable<ResultData<JsonObject>>{
        val params = hashMapOf<String, Any?>(
            "carId" to carId,
            "lineId" to lineId,
            "lineShiftDriverId" to lineShiftDriverId,
            "driverId" to driverId,
            "distance" to distance,
            "orderSource" to orderSource,
            "startLat" to startLat,
            "startLon" to startLon,
            "endLat" to endLat,
            "endLon" to endLon,
            "travelTime" to travelTime,
            "placementLat" to placementLat,
            "placementLon" to placementLon,
            "startAddress" to startAddress,
            "endAddress" to endAddress,
            "placementAddress" to placementAddress,
            "peopleNumber" to peopleNumber,
            "seatNumber" to seatNumber,
            "travelMode" to travelMode,
            "serverCarModelId" to serverCarModelId,
            "totalSeat" to totalSeat
        )
        // remark is signed only when non-empty, but the raw remark, which may be null or "", is
        // still passed to the service call below.
        if (!remark.isNullOrEmpty()) params["remark"] = remark

        params["appid"] = appId()
        // sign is computed after appid is added but is never put into the map. It travels as its
        // own argument.
        val sign = SignUtil.getSign(params)

        return request().orderCrossCity(
            carId, lineId, lineShiftDriverId, driverId, distance, orderSource,
            startLat, startLon, endLat, endLon, travelTime,
            placementLat, placementLon, startAddress, endAddress, placementAddress, remark,
            peopleNumber, seatNumber, travelMode, serverCarModelId, totalSeat, sign, appId()
        )
    }

    fun queryServerCarModels(): Flowable<ResultData<ArrayList<CarPrice>>> =
        request().queryServerCarModels()

    /**
     * All eight booking fields are signed, and the same values are then passed individually to
     * orderCharteredCar with sign and appid.
     */
    fun orderCharteredCar(
        carTime: Int,
        travelTime: String,
        placeLonLat: String,
        contactPerson: String,
        contactPhone: String,
        modelUse: String,
        peopleNumber: Int,
        serverCarModelId: Int
    ): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "carTime" to carTime,
            "travelTime" to travelTime,
            "placeLonLat" to placeLonLat,
            "contactPerson" to contactPerson,
            "contactPhone" to contactPhone,
            "peopleNumber" to peopleNumber,
            "modelUse" to modelUse,
            "serverCarModelId" to serverCarModelId,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().orderCharteredCar(
            carTime,
            travelTime,
            placeLonLat,
            contactPerson,
            contactPhone,
            modelUse,
            peopleNumber,
            serverCarModelId,
            sign,
            appId()
        )
    }

    /**
     * Has no inputs beyond appid, which is signed and posted to the logistics number path.
     */
    fun queryLogisticsNumber(): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>("appid" to appId())
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse(
            "api/orderLogistics/queryLogisticsNumber",
            params
        )
    }


    /**
     * orderSource defaults to 1 and is always sent. The order is posted to the path ending in
     * "smallLogistics1".
     */
    fun smallLogistics(
        cargoNumber: Int,
        cargoType: Int,
        endAddress: String,
        placementLat: Double,
        placementLon: Double,
        recipient: String,
        recipientPhone: String,
        remark: String,
        startAddress: String,
        startLat: Double,
        startLon: Double,
        tipMoney: Int,
        travelTime: String,
        arriveTime: String,
        type: Int,
        urgent: Int,
        userImg: String,
        orderSource: Int = 1
    ): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "cargoNumber" to cargoNumber,
            "cargoType" to cargoType,
            "endAddress" to endAddress,
            "placementLat" to placementLat,
            "placementLon" to placementLon,
            "recipient" to recipient,
            "recipientPhone" to recipientPhone,
            "startAddress" to startAddress,
            "startLat" to startLat,
            "startLon" to startLon,
            "tipMoney" to tipMoney,
            "travelTime" to travelTime,
            "arriveTime" to arriveTime,
            "type" to type,
            "urgent" to urgent,
            "userImg" to userImg,
            "orderSource" to orderSource
        )
        // An empty remark is omitted from both the signed set and the posted body.
        if (remark.isNotEmpty()) params["remark"] = remark

        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign

        return request().getBaseResponse(
            "api/orderLogistics/smallLogistics1",
            params
        )
    }

    /**
     * This call adds no appid and no sign. The map holds only the two addresses, posted as they
     * are.
     */
    fun judgingTheCity(endAddress: String, startLonLat: String): Flowable<ResultData<JsonObject>> {
        val params = hashMapOf<String, Any?>(
            "endAddress" to endAddress,
            "startLonLat" to startLonLat
        )
        return request().getBaseResponse(
            "base/orderLogistics/judgingTheCity",
            params
        )
    }

    /**
     * queryGoods and queryGoodsInfo below follow the typed pattern: the map is signed but not
     * sent.
     */
    fun queryGoods(
        page: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<ArrayList<Goods>>> {
        val params = hashMapOf<String, Any?>(
            "pageNum" to page,
            "size" to size,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryGoods(page, size, sign, appId())
    }

    fun queryGoodsInfo(id: Int): Flowable<ResultData<Goods>> {
        val params = hashMapOf<String, Any?>(
            "id" to id,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryGoodsInfo(id, sign, appId())
    }


    /**
     * The coordinates are signed as Doubles together with the type, then forwarded in that same
     * order.
     */
    fun getTaxiCardList(
        lat: Double,
        lon: Double,
        type: Int
    ): Flowable<ResultData<ArrayList<Card>>> {
        val params = hashMapOf<String, Any?>(
            "lat" to lat,
            "lon" to lon,
            "type" to type,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().getTaxiCardList(lat, lon, type, sign, appId())
    }

    fun getMyTaxiCardList(
        type: Int
    ): Flowable<ResultData<ArrayList<Card>>> {
        val params = hashMapOf<String, Any?>(
            "type" to type,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().getMyTaxiCardList(type, sign, appId())
    }

    /**
     * Always asks for page 1 with size 1000 rather than PAGE_SIZE. Those same literals appear in
     * both the signed map and the call, so change them together.
     */
    fun queryCouponList(
        orderId: Int,
        orderType: Int
    ): Flowable<ResultData<ArrayList<CouponOrCard>>> {
        val params = hashMapOf<String, Any?>(
            "orderId" to orderId,
            "orderType" to orderType,
            "pageNum" to 1,
            "size" to 1000,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().queryCouponList(orderId,orderType,1,1000, sign, appId())
    }

    /**
     * Only appid is signed. The result is read as a list of CloseAccount entries.
     */
    fun getUserUserList(): Flowable<ResultData<ArrayList<CloseAccount>>> {
        val params = hashMapOf<String, Any?>(
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().getUserUserList(sign, appId())
    }

    /**
     * getTaxiCardInfo and getMyTaxiCardInfo below sign the same "id" and appid, but call different
     * service methods.
     */
    fun getTaxiCardInfo(
        id: Int
    ): Flowable<ResultData<Card>> {
        val params = hashMapOf<String, Any?>(
            "id" to id,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().getTaxiCardInfo(id, sign, appId())
    }

    fun getMyTaxiCardInfo(
        id: Int
    ): Flowable<ResultData<Card>> {
        val params = hashMapOf<String, Any?>(
            "id" to id,
            "appid" to appId()
        )
        val sign = SignUtil.getSign(params)
        return request().getMyTaxiCardInfo(id, sign, appId())
    }

    /**
     * An empty remark is omitted. The other consignee fields are always sent, even when empty.
     */
    fun addIntegralOrder(
        consigneeAddress:String,
        consigneeName:String,
        consigneePhone:String,
        goodsId :Int,
        remark:String
    ): Flowable<ResultData<JsonObject>>{
        val params = hashMapOf<String, Any?>(
            "consigneeAddress" to consigneeAddress,
            "consigneeName" to consigneeName,
            "consigneePhone" to consigneePhone,
            "goodsId" to goodsId
        )
        if (remark.isNotEmpty()){
            params["remark"] = remark
        }
        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/integralGoods/addIntegralOrder",params)
    }

    /**
     * The signed map is built inline as the argument to getSign, so it exists only for that call.
     * appId() is read once inside the map and once more as the last argument.
     */
    fun getMerchant(): Flowable<ResultData<BusinessInfo>> = request().getMerchant(SignUtil.getSign(hashMapOf<String, Any?>(
        "appid" to appId()
    )), appId())

    /**
     * Signs type, page and PAGE_SIZE, and the service call receives the same three values in that
     * order.
     */
    fun getMerchantCoupon(type: Int, page: Int): Flowable<ResultData<ArrayList<BusinessCoupon>>> = request().getMerchantCoupon(type, page, PAGE_SIZE, SignUtil.getSign(hashMapOf<String, Any?>(
        "type" to type,
        "pageNum" to page,
        "size" to PAGE_SIZE,
        "appid" to appId()
    )), appId())

    fun gainMerchantCoupon(): Flowable<ResultData<ArrayList<BusinessCoupon>>> = request().gainMerchantCoupon(SignUtil.getSign(hashMapOf<String, Any?>(
        "appid" to appId()
    )), appId())

    /**
     * The type and id are signed under "orderType" and "orderId", but passed to the service as
     * type and then id.
     */
    fun giveAwayMerchantCoupon(type: Int, id: Int): Flowable<ResultData<ArrayList<BusinessCoupon>>> = request().giveAwayMerchantCoupon(type, id, SignUtil.getSign(hashMapOf<String, Any?>(
        "orderId" to id,
        "orderType" to type,
        "appid" to appId()
    )), appId())

    /**
     * Signs type with appid, then passes type, sign and appid to getMyMerchantCoupon.
     */
    fun getMyMerchantCoupon(type: Int): Flowable<ResultData<ArrayList<BusinessCoupon>>> = request().getMyMerchantCoupon(type, SignUtil.getSign(hashMapOf<String, Any?>(
        "type" to type,
        "appid" to appId()
    )), appId())

    /**
     * Signs the coupon code with appid, then passes code, sign and appid to getUserMerchantCoupon.
     */
    fun getUserMerchantCoupon(code: String): Flowable<ResultData<BusinessCoupon>> = request().getUserMerchantCoupon(code, SignUtil.getSign(hashMapOf<String, Any?>(
        "code" to code,
        "appid" to appId()
    )), appId())

    /**
     * Every registration field is required and signed, then posted with its sign to the
     * registration path.
     */
    fun registeredMerchant(address: String,
                           businessLicense: String,
                           contactName: String,
                           contactPhone: String,
                           name: String,
                           headImg: String,
    ): Flowable<ResultData<JsonObject>>{
        val params = hashMapOf<String, Any?>(
            "address" to address,
            "businessLicense" to businessLicense,
            "contactName" to contactName,
            "contactPhone" to contactPhone,
            "name" to name,
            "headImg" to headImg,
            "appid" to appId())
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/merchant/registeredMerchant",params)
    }

    /**
     * Signs the coupon code with appid and posts it with its sign to the write-off path.
     */
    fun writeOffMerchantCoupon( code: String): Flowable<ResultData<JsonObject>>{
        val params = hashMapOf<String, Any?>(
            "code" to code,
            "appid" to appId())
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getBaseResponse("api/merchant/writeOffMerchantCoupon",params)
    }

    /**
     * activityId is a String and id is an Int. Both are signed under their own names, together
     * with the page and PAGE_SIZE.
     */
    fun getWriteOffHistory(activityId: String, id: Int, page: Int): Flowable<ResultData<ArrayList<CouponCheckRecord>>> = request().getWriteOffHistory(activityId, id, page, PAGE_SIZE, SignUtil.getSign(hashMapOf<String, Any?>(
        "activityId" to activityId,
        "id" to id,
        "pageNum" to page,
        "size" to PAGE_SIZE,
        "appid" to appId()
    )), appId())

    /**
     * getMessNum and getShowModular send no appid and no sign.
     */
    fun getMessNum(): Flowable<ResultData<UnReadBean>> = request().getMessNum()

    fun getShowModular(): Flowable<ResultData<List<NewFunBean>>> = request().getShowModular()

    //查询汽车品牌
    fun queryAllBrand(): Flowable<ResultData<List<Brand>>> = request().queryAllBrand()

    //添加或修改车辆租售信息
    fun insertOrUpdateCarRental(
        address: String,
        brandId: Int,
        brandName: String,
        category: String,
        cityCode: String,
        cityName: String,
        contactsName: String,
        contactsPhone: String,
        deposit: Double,
        describe: String?,
        describeImgUrl: String?,
        displacement: String,
        gear: String,
        imgUrl: String,
        pickUpCarCarCertificates: String,
        provinceCode: String,
        provinceName: String,
        rentMoney: Double,
        seat: String,
        title: String,
        videoUrl: String?,
        id: Long = 0
    ): Flowable<ResultData<Any>> {
        // The address is sent under the key "addres" as written. The server-facing key and the
        // parameter name differ, so keep the key unless the endpoint changes.
        val params = hashMapOf<String, Any?>(
            "addres" to address,
            "brandId" to brandId,
            "brandName" to brandName,
            "category" to category,
            "cityCode" to cityCode,
            "cityName" to cityName,
            "contactsName" to contactsName,
            "contactsPhone" to contactsPhone,
            "displacement" to displacement,
            "gear" to gear,
            "imgUrl" to imgUrl,
            "pickUpCarCarCertificates" to pickUpCarCarCertificates,
            "provinceCode" to provinceCode,
            "provinceName" to provinceName,
            "title" to title,
            "seat" to seat,
            "deposit" to deposit,
            "rentMoney" to rentMoney
        )
        // The description, description image and video are sent only when they are non-null and
        // non-empty.
        if (!describe.isNullOrEmpty()) params["describe"] = describe
        if (!describeImgUrl.isNullOrEmpty()) params["describeImgUrl"] = describeImgUrl
        if (!videoUrl.isNullOrEmpty()) params["videoUrl"] = videoUrl
        // With the default id of 0 the "id" key is left out. Any non-zero id is signed and sent.
        if (id != 0L) params["id"] = id
        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        // The whole signed map, including "sign", is passed to a map-taking service method rather
        // than to getBaseResponse.
        return request().insertOrUpdateCarRental(params)
    }


    //查询我的租车列表
    fun getMyCarRentalList(page: Int): Flowable<ResultData<List<RentBean>>> =request().getMyCarRentalList(page)

    //查询租车详情
    fun getCarRentalDetail(id: Long): Flowable<ResultData<RentBean>> = request().getCarRentalDetail(id)

    //查询我的出售车辆列表
    fun getMySellingCarList(page: Int): Flowable<ResultData<List<SaleBean>>> = request().getMySellingCarList(page)

    //查询售车信息
    fun getSellingCarList(
        brandId: Int?,
        serachName: String?,
        provinceCode: String?,
        cityCode: String?,
        transmissionCase: String?,
        startDisplacement: Double?,
        endDisplacement: Double?,
        startMileage: Int?,
        endMileage: Int?,
        type: Int?,
        startTransferPrice: Double?,
        endTransferPrice: Double?,
        startLicensingTime: Int?,
        endLicensingTime: Int?,
        pageNum: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<List<SaleBean>>> {
        // Only paging is always present. Each filter is added only when it is not null, so an
        // empty string such as cityCode="" is still sent, while cityCode=null leaves the key out.
        val params = hashMapOf<String, Any?>(
            "pageNum" to pageNum,
            "size" to size
        )
        brandId?.let { params["brandId"] = it }
        serachName?.let { params["serachName"] = it }
        provinceCode?.let { params["provinceCode"] = it }
        cityCode?.let { params["cityCode"] = it }
        transmissionCase?.let { params["transmissionCase"] = it }
        startDisplacement?.let { params["startDisplacement"] = it }
        endDisplacement?.let { params["endDisplacement"] = it }
        startMileage?.let { params["startMileage"] = it }
        endMileage?.let { params["endMileage"] = it }
        type?.let { params["type"] = it }
        startTransferPrice?.let { params["startTransferPrice"] = it }
        endTransferPrice?.let { params["endTransferPrice"] = it }
        startLicensingTime?.let { params["startLicensingTime"] = it }
        endLicensingTime?.let { params["endLicensingTime"] = it }
        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getSellingCarList(params)
    }

    //查询租车信息
    fun getCarRentalList(
        brandId: Int?,
        serachName: String?,
        provinceCode: String?,
        cityCode: String?,
        pickUpCarCarCertificates: String?,
        type: Int?,
        startRentMoney: Double?,
        endRentMoney: Double?,
        pageNum: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<List<RentBean>>> {
        // Applies the same null-only filtering as getSellingCarList to the rental filters, then
        // signs the map and sends it whole.
        val params = hashMapOf<String, Any?>(
            "pageNum" to pageNum,
            "size" to size
        )
        brandId?.let { params["brandId"] = it }
        serachName?.let { params["serachName"] = it }
        provinceCode?.let { params["provinceCode"] = it }
        cityCode?.let { params["cityCode"] = it }
        pickUpCarCarCertificates?.let { params["pickUpCarCarCertificates"] = it }
        type?.let { params["type"] = it }
        startRentMoney?.let { params["startRentMoney"] = it }
        endRentMoney?.let { params["endRentMoney"] = it }
        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getCarRentalList(params)
    }


    //查询招聘列表
    fun getRecruitList(
        driverType: String?,
        serachName: String?,
        welfare: String?,
        startSalary: Double?,
        endSalary: Double?,
        pageNum: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<List<WantedBean>>> {
        // The recruitment filters are added only when they are not null. The signed map, with its
        // sign, is passed whole to getRecruitList.
        val params = hashMapOf<String, Any?>(
            "pageNum" to pageNum,
            "size" to size
        )
        driverType?.let { params["driverType"] = it }
        serachName?.let { params["serachName"] = it }
        welfare?.let { params["welfare"] = it }
        startSalary?.let { params["startSalary"] = it }
        endSalary?.let { params["endSalary"] = it }
        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().getRecruitList(params)
    }


    //查询招聘详情
    fun getRecruitDetail(id: Long): Flowable<ResultData<WantedBean>> = request().getRecruitDetail(id)

    //查询售车详情
    fun getSellingCarDetail(id: Long): Flowable<ResultData<SaleBean>> = request().getSellingCarDetail(id)

    //删除
    fun delete(id: Long, type: Int): Flowable<ResultData<Any>> = request().delete(id, type)

    //删除评论
    fun deleteComment(id: Long): Flowable<ResultData<Any>> =request().deleteComment(id)

    //上架、下架
    fun operateMenuOrder(isUp: Boolean, id: Long, type: Int): Flowable<ResultData<Any>> = request().operateMenuOrder(if (isUp) {
        "api/newlyAdded/putOnTheShelf"
    } else {
        "api/newlyAdded/offTheShelf"
    }, id, type)

    /**
     * Builds, signs and sends the sale listing as one map. The optional fields are filtered the
     * same way as in insertOrUpdateCarRental.
     */
    fun insertOrUpdateSellingCar(
        address: String,
        brandId: Int,
        brandName: String,
        carColor: String,
        carIdentificationCode: String,
        carLicensePlate: String,
        cityCode: String,
        cityName: String,
        contactsName: String,
        contactsPhone: String,
        describe: String?,
        describeImgUrl: String?,
        displacement: String,
        dueTimeOfCompulsoryInsurance: String,
        expirationTimeOfAnnualInspection: String,
        imgUrl: String,
        includingTransferFee: Int,
        installationConfiguration: String,
        level: String,
        licensingTime: String,
        locationOfLicensePlate: String,
        maturityTimeOfCommercialInsurance: String,
        mileage: Double,
        mortgage: Int,
        newCarPrice: Double?,
        provinceCode: String,
        provinceName: String,
        title: String,
        transferPrice: Double,
        transferTimes: Int,
        transmissionCase: String,
        videoUrl: String?,
        id: Long = 0
    ): Flowable<ResultData<Any>> {
        // The address is again sent under "addres". The mileage and the transfer price are always
        // sent as Doubles.
        val params = hashMapOf<String, Any?>(
            "addres" to address,
            "brandId" to brandId,
            "brandName" to brandName,
            "carColor" to carColor,
            "carIdentificationCode" to carIdentificationCode,
            "carLicensePlate" to carLicensePlate,
            "cityCode" to cityCode,
            "cityName" to cityName,
            "contactsName" to contactsName,
            "contactsPhone" to contactsPhone,
            "displacement" to displacement,
            "dueTimeOfCompulsoryInsurance" to dueTimeOfCompulsoryInsurance,
            "expirationTimeOfAnnualInspection" to expirationTimeOfAnnualInspection,
            "maturityTimeOfCommercialInsurance" to maturityTimeOfCommercialInsurance,
            "imgUrl" to imgUrl,
            "includingTransferFee" to includingTransferFee,
            "installationConfiguration" to installationConfiguration,
            "level" to level,
            "licensingTime" to licensingTime,
            "locationOfLicensePlate" to locationOfLicensePlate,
            "mileage" to mileage,
            "mortgage" to mortgage,
            "provinceCode" to provinceCode,
            "provinceName" to provinceName,
            "title" to title,
            "transferPrice" to transferPrice,
            "transferTimes" to transferTimes,
            "transmissionCase" to transmissionCase
        )
        // newCarPrice is kept whenever it is not null. The text fields below need to be non-empty
        // as well.
        newCarPrice?.let { params["newCarPrice"] = it }
        if (!describe.isNullOrEmpty()) params["describe"] = describe
        if (!describeImgUrl.isNullOrEmpty()) params["describeImgUrl"] = describeImgUrl
        if (!videoUrl.isNullOrEmpty()) params["videoUrl"] = videoUrl
        // An id of 0 omits "id", just as in insertOrUpdateCarRental.
        if (id != 0L) params["id"] = id
        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().insertOrUpdateSellingCar(params)
    }

    /////////////////////////////////////评论-------------------------------------------------------
    //查询评论
    fun getCommentList(id: Long, type: Int, page: Int): Flowable<ResultData<List<CommentBean>>> = request().getCommentList(id,type,page,PAGE_SIZE)

    //查询我的或回复的评论信息
    fun getMyCommentList(page: Int, isReply: Boolean): Flowable<ResultData<List<CommentBean>>> = request().getMyCommentList(if (isReply) {
        "api/newlyAdded/getMyReplyCommentList"
    } else {
        "api/newlyAdded/getMyCommentList"
    }, page, PAGE_SIZE)

    //评论
    fun insertComment(id: Long, type: Int, content: String, commentId: Long? = null, replyUserId: Long? = null): Flowable<ResultData<Any>> = request().insertComment(id, type, content, commentId, replyUserId)

    //开发票
    fun invoicing(
        type: Int,
        order: String,
        name: String,
        email: String,//电子邮箱
        address: String?,
        remark: String?,
        bank: String?,
        code: String?

    ): Flowable<ResultData<Any>> {
        // No appid or sign is added, so the map holds only these four keys plus whichever optional
        // fields are not null.
        val params = hashMapOf<String, Any?>(
            "email" to email,
            "name" to name,
            "order" to order,
            "type" to type
        )
        address?.let { params["address"] = it }
        remark?.let { params["remark"] = it }
        bank?.let { params["bank"] = it }
        code?.let { params["code"] = it }
        return request().invoicing(params)
    }

    //查询可开票订单
    fun queryInvoiceOrder(
        startTime: String?,
        endTime: String?,
        startMoney: Double?,
        endMoney: Double?,
        type: Int,
        orderType: Int?,
        pageNum: Int,
        size: Int = PAGE_SIZE
    ): Flowable<ResultData<List<TicketOrder>>> {
        // type is always sent, while orderType and the time and money bounds are each added only
        // when they are not null.
        val params = hashMapOf<String, Any?>(
            "pageNum" to pageNum,
            "size" to size,
            "type" to type
        )
        orderType?.let { params["orderType"] = it }
        startTime?.let { params["startTime"] = it }
        endTime?.let { params["endTime"] = it }
        startMoney?.let { params["startMoney"] = it }
        endMoney?.let { params["endMoney"] = it }
        params["appid"] = appId()
        val sign = SignUtil.getSign(params)
        params["sign"] = sign
        return request().queryInvoiceOrder(params)
    }

    //我的发票
    fun queryMyInvoice(
        pageNum: Int
    ): Flowable<ResultData<List<TicketRecord>>> = request().queryMyInvoice(pageNum)


    //得到所有银行卡(总)
    fun getAllCard(): Flowable<ResultData<List<BankName>>> = request().getAllCard()
    //我绑定的银行卡
    fun getBindCardList(): Flowable<ResultData<List<MyBank>>> = request().getBindCardList()
    //得到所有银行卡(分)
    fun getAllCardTwo(code: String, page: Int, name: String?): Flowable<ResultData<List<BankName>>> = request().getAllCardTwo(code, page, name)

    //绑定银行卡
    fun bindCard(
        bankCode: String,
        bankName: String,
        name: String,
        phone: String,
        code: String,
        bankNum: String,
        userId: String
    ): Flowable<ResultData<Any>> = request().bindCard(bankCode, bankNum, bankName, code, name, phone, userId)

    //删除银行卡
    fun deleteBindCard(id: Int): Flowable<ResultData<Any>> = request().deleteBindCard(id)
    /////////////////////////余额提现---------------------------------
    //提现中获取用户信息
    fun getUserInfo(): Flowable<ResultData<UserBankInfo>> = request().getUserInfo()
    //绑定电子账户
    fun addElectronicLedger(
        bankBranchCode: String,
        bankName: String,
        phone: String,
        code: String,
        bankNum: String,
        frontToken: String,
        frontImg: String,
        backToken: String,
        backImg: String,
        bankCode: String,
        openAccountName: String,
        certificateName: String,
        certificateCode: String,
        certificateExpireTime: String,
        idCardProvider: String,
        pwd: String
    ): Flowable<ResultData<Any>> = request().addElectronicLedger(bankBranchCode, bankNum, bankName, frontToken, backToken, frontImg, backImg, code, phone, bankCode, openAccountName, certificateName, certificateCode, certificateExpireTime, idCardProvider, pwd)
    //更新电子账户信息
    fun updateElectronicLedgerInfo(
        bankBranchCode: String,
        bankName: String,
        phone: String,
        code: String,
        bankNum: String,
        frontToken: String,
        frontImg: String,
        backToken: String,
        backImg: String,
        bankCode: String,
        openAccountName: String,
        certificateName: String,
        certificateCode: String,
        certificateExpireTime: String
    ): Flowable<ResultData<Any>> = request().updateElectronicLedgerInfo(bankBranchCode, bankNum, bankName, frontToken, backToken, frontImg, backImg, code, phone, bankCode, openAccountName, certificateName, certificateCode, certificateExpireTime)
    //提现时获取
    fun withdrawDepositGetMoney(): Flowable<ResultData<Double>> = request().withdrawDepositGetMoney()

    /**
     * Sends the file as a single multipart part named "multipartFile", with a name built from the
     * current time in milliseconds.
     */
    fun uploadFile(file: File): Flowable<ResultData<String>> {
        // The body is created from the File itself with the "multipart/form-data" type.
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        //文件名为时间戳加原扩展名，没有扩展名时只用时间戳
        val dotIndex = file.name.lastIndexOf(".")
        // The extension starts at the last dot. "a.tar.gz" keeps ".gz", "photo" keeps nothing, and
        // a name starting with a dot, such as ".cfg", has its dot at index 0 and keeps the whole
        // name as its extension.
        val extension = if (dotIndex >= 0) file.name.substring(dotIndex) else ""
        // Two uploads in the same millisecond with the same extension would get the same part
        // name.
        val part = MultipartBody.Part.createFormData("multipartFile","${System.currentTimeMillis()}$extension", fileBody)
        return request().uploadFile(part)


    }
}
