/*
 * Holds the URL the server sends under the key t, exposed here as flyUrl.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlyLoginOutput {
    @Json(name = "t")
    var flyUrl: String? = null
}
