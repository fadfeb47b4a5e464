/*
 * Request body built through chained setters that put entries into a private map. bodyParams
 * starts as a reference to that same map, so each setter's entry is serialized under keyValuePair.
 * If bodyParams is ever given a different map, later setter calls still write to the private map,
 * which is no longer what gets serialized.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RechargeAddInput {
    /**
     * The Transient annotation keeps this field out of JSON; its entries reach the output only
     * through bodyParams.
     */
    @Transient
    private val keyValuePair = HashMap<String, Any>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, Any> = keyValuePair

    /**
     * Each setter returns this so calls can be chained, and calling a setter again replaces that
     * key's earlier value.
     */
    fun setRechCfgId(rechCfgId: String): RechargeAddInput {
        keyValuePair["rechCfgId"] = rechCfgId
        return this
    }


    fun setDepositMoney(depositMoney: String): RechargeAddInput {
        keyValuePair["depositMoney"] = depositMoney
        return this
    }

    fun setVoucherPath(voucherPath: String): RechargeAddInput {
        keyValuePair["voucherPath"] = voucherPath
        return this
    }


    /**
     * depositDate is stored as a Long while the other entries are Strings, which is why the map's
     * values are typed as Any.
     */
    fun setDepositDate(depositDate: Long): RechargeAddInput {
        keyValuePair["depositDate"] = depositDate
        return this
    }

    fun setPayerName(payerName: String): RechargeAddInput {
        keyValuePair["payerName"] = payerName
        return this
    }

    fun setRechActId(rechActId: String): RechargeAddInput {
        keyValuePair["rechActId"] = rechActId
        return this
    }

}
