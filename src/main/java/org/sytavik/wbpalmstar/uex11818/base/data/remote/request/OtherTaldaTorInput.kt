package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util.ClickTracker

@JsonClass(generateAdapter = true)
class OtherTaldaTorInput : BaseInput {

    // The setters always write here; bodyParams starts out as this same map
    @Transient
    private val keyValuePair = hashMapOf<String, String>()

    @Json(name = "keyValuePair")
    var bodyParams: Map<String, String> = keyValuePair

    fun setDate(date: String): OtherTaldaTorInput {
        keyValuePair["date"] = date
        return this
    }

    fun setPage(page: String): OtherTaldaTorInput {
        keyValuePair["page"] = page
        return this
    }

    /**
     * The token shares the map, so it goes out in the JSON body but is left out of the query string.
     */
    fun setToken(token: String): OtherTaldaTorInput {
        keyValuePair["x-session-token"] = token
        return this
    }

    /**
     * Reads keyValuePair, not bodyParams, so after a reassignment the query and body can differ.
     */
    override fun toUrlParamsFormat(): String {
        return "?" + ClickTracker.toQueryString(keyValuePair - "x-session-token")
    }

}
