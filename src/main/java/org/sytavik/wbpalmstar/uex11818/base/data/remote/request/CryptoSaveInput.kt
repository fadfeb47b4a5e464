/*
 * Collects crypto deposit fields into a map through chainable setters. The map is exposed as
 * bodyParams, the only serialized property, under the JSON name keyValuePair.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CryptoSaveInput {
  @Transient
  private val keyValuePair: HashMap<String, Any> = HashMap()

  /**
   * Serialized as "keyValuePair"; by default the map filled by the setters below.
   */
  @Json(name = "keyValuePair")
  var bodyParams: Map<String, Any> = keyValuePair

  /**
   * Each setter stores its value under a fixed key, replacing any earlier value for that key, and
   * returns this. Once bodyParams is reassigned, the setters no longer change what bodyParams
   * holds.
   */
  fun setCurrency(currency: String): CryptoSaveInput {
    keyValuePair.put("currency", currency)
    return this
  }

  fun setDepositDate(depositDate: Long): CryptoSaveInput {
    keyValuePair.put("depositDate", depositDate)
    return this
  }

  fun setDepositMoney(depositMoney: Double): CryptoSaveInput {
    keyValuePair.put("depositMoney", depositMoney)
    return this
  }

  fun setPayerName(payerName: String): CryptoSaveInput {
    keyValuePair.put("payerName", payerName)
    return this
  }

  fun setRechActId(rechActId: String): CryptoSaveInput {
    keyValuePair.put("rechActId", rechActId)
    return this
  }

  fun setRechCfgId(rechCfgId: Int): CryptoSaveInput {
    keyValuePair.put("rechCfgId", rechCfgId)
    return this
  }

  fun setTxHashCode(txHashCode: String): CryptoSaveInput {
    keyValuePair.put("txHashCode", txHashCode)
    return this
  }

  fun setVoucherPath(voucherPath: String): CryptoSaveInput {
    keyValuePair.put("voucherPath", voucherPath)
    return this
  }
}
