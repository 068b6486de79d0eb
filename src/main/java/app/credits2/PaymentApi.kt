/*
 * Declares the Retrofit endpoints for order finishing and status, member product lists,
 * subscriptions, score packages and records, coupon checks and purchase orders. Every call is a
 * suspend POST returning an ApiResult that wraps an ApiResponse envelope. Callers branch on
 * Success and then read the envelope's data, as MemberProductRepo does.
 */
package app.credits2

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.payment.data.BindCouponRequest
import com.altavik.feature.payment.data.BindCouponResult
import com.altavik.feature.payment.data.CreateOrderResponse
import com.altavik.feature.payment.data.CreatePurchaseRequest
import com.altavik.feature.payment.data.CreatePurchaseResponse
import com.altavik.feature.payment.data.CreateSubscriptionRequest
import com.altavik.feature.payment.data.FinishOrderRequest
import com.altavik.feature.payment.data.FinishOrderResponse
import com.altavik.feature.payment.data.H5GuideRechargeConfig
import com.altavik.feature.payment.data.MemberProductResponse
import com.altavik.feature.payment.data.NewPListRequest
import com.altavik.feature.payment.data.OrderStatusRequest
import com.altavik.feature.payment.data.OrderStatusResponse
import com.altavik.feature.payment.data.ScorePackageDetailResponse
import com.altavik.feature.payment.data.ScoreProductResponse
import com.altavik.feature.payment.data.ScoreRecordRequest
import com.altavik.feature.payment.data.ScoreRecordResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit API interface for payment/marketing endpoints.
 * All paths without /payment/ prefix except finish_order.
 */
interface PaymentApi {
    @POST("/payment/inner/finish_order")
    suspend fun finishOrder(@Body req: FinishOrderRequest): ApiResult<ApiResponse<FinishOrderResponse>>

    /**
     * Backs phase 2 of MemberProductRepo.observeMemberProducts. Only a non-empty list from here is
     * cached and emitted.
     */
    @POST("/marketing/product/new_plist")
    suspend fun getNewPList(@Body req: NewPListRequest): ApiResult<ApiResponse<MemberProductResponse>>

    /**
     * Create and upgrade take the same CreateSubscriptionRequest and both return
     * CreateOrderResponse.
     */
    @POST("/marketing/subscription/create")
    suspend fun createSubscription(@Body req: CreateSubscriptionRequest): ApiResult<ApiResponse<CreateOrderResponse>>

    @POST("/marketing/subscription/upgrade")
    suspend fun upgradeSubscription(@Body req: CreateSubscriptionRequest): ApiResult<ApiResponse<CreateOrderResponse>>

    @POST("/marketing/order/get")
    suspend fun getOrderStatus(@Body req: OrderStatusRequest): ApiResult<ApiResponse<OrderStatusResponse>>

    /**
     * This call and getScoreProducts take no request body parameter, unlike the other endpoints.
     */
    @POST("/marketing/mark/detail")
    suspend fun getScoreDetail(): ApiResult<ApiResponse<ScorePackageDetailResponse>>

    /**
     * Consumed by loadH5GuideRechargeConfig, which turns any failure into null.
     */
    @POST("/marketing/mark/h5_guide_recharge_config")
    suspend fun getH5GuideRechargeConfig(): ApiResult<ApiResponse<H5GuideRechargeConfig>>

    /**
     * Coupon checks reuse the BindCouponRequest and BindCouponResult types.
     */
    @POST("/marketing/discount/code/check")
    suspend fun checkCoupon(@Body req: BindCouponRequest): ApiResult<ApiResponse<BindCouponResult>>

    @POST("/marketing/mark/product_list")
    suspend fun getScoreProducts(): ApiResult<ApiResponse<ScoreProductResponse>>

    @POST("/marketing/mark/record")
    suspend fun recordScore(@Body req: ScoreRecordRequest): ApiResult<ApiResponse<ScoreRecordResponse>>

    /**
     * Purchase orders return CreatePurchaseResponse, whereas the subscription calls return
     * CreateOrderResponse.
     */
    @POST("/marketing/order/create")
    suspend fun createOrder(@Body req: CreatePurchaseRequest): ApiResult<ApiResponse<CreatePurchaseResponse>>
}
