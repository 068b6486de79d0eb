/*
 * Deserializes a product's coupon extras and works out whether the coupon can be used now or has
 * lapsed, checking against the device clock each time either property is read.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * couponTimeout is in seconds, so it is multiplied by 1000 before being compared with
 * milliseconds: a timeout of 5 becomes 5000. A disabled coupon counts as neither valid nor
 * expired.
 */
@Serializable
data class ProductExtra(

    @SerialName("year_discount")
    val yearDiscount: String = "",

    @SerialName("coupon_enabled")
    val couponEnabled: Boolean = false,

    /**
     * 优惠券有效期，单位秒，时间戳。
     * 如果过了这个时间，则优惠券就过期了。
     */
    @SerialName("coupon_timeout")
    val couponTimeout: Long = 0L,

    /**
     * 优惠券的名称
     */
    @SerialName("coupon_title")
    val couponTitle: String = "",

    /**
     * refer_code 就是折扣码字符串
     */
    @SerialName("refer_code")
    val referCode: String = "",

    ) {

    /**
     * 判断优惠券是否有效
     */
    val isCouponValid: Boolean
        get() = couponEnabled &&
                referCode.isNotEmpty() &&
                couponTitle.isNotEmpty() &&
                couponTimeout > 0 &&
                (couponTimeout * 1000) > System.currentTimeMillis()

    /**
     * 判断优惠券是否过期
     */
    val isCouponExpired: Boolean
        get() = couponEnabled && !isCouponValid
}
