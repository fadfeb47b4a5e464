package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

/** A request body that can also go out as a query string ("?name=value&..."). */
interface BaseInput {
    fun toUrlParamsFormat(): String
}
