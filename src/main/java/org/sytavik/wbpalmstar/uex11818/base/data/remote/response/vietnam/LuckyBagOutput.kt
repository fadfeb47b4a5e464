/*
 * Moshi-generated lucky bag result: money, a result code, a message and a currency, all nullable.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LuckyBagOutput {
    var money: Double? = null
    var result: Int? = null
    var msg: String? = null
    var currency: String? = null
}
