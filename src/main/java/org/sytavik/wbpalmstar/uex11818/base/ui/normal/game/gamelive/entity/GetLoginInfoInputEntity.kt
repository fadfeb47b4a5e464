/*
 * Keeps the login-info request parameters in one map, paramsStore. bodyParams starts as that same
 * map, so filling paramsStore fills both the JSON "keyValuePair" body and the query string.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.gamelive.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BaseInput
import util.buildUrlParams

@JsonClass(generateAdapter = true)
class GetLoginInfoInputEntity : BaseInput {

    @Transient
    val paramsStore = hashMapOf<String, String>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, String> = paramsStore

    override fun toUrlParamsFormat(): String {
        return "?" + buildUrlParams(paramsStore)
    }
}
