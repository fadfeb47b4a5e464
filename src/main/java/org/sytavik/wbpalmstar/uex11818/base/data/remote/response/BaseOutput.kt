/*
 * Fields that other outputs extend: a success flag, a message and a code, each nullable.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class BaseOutput {
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
}
