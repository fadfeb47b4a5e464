/*
 * Holds one spin configuration read from a JSON response and passed between Android components as
 * a Parcelable, including its validity periods, voucher amount, free spin count, allowed games and
 * nested token data.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Moshi generates the adapter at build time and fills betTokenData from the JSON key thirdVoucher;
 * every field is nullable, so absent keys decode as null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class GarreLinConfigData(
    val id: Int?,

    val spinName: String?,

    val firmType: String?,

    val firmCode: String?,

    // 有效小时数
    val validDurationHour: Int?,

    // 有效天数
    val voucherValidDuration: Int?,

    // 抵用券金额
    val betAmount: Double?,

    // 送免费轉次數
    val freeCount: Int?,

    // 可用遊戲ID代碼
    val gameIdList: List<String>?,

    val spinType: Int?,

    @Json(name = "thirdVoucher")
    val betTokenData: BetTokenData?
) : Parcelable
