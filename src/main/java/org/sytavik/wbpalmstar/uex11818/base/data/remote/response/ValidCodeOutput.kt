/*
 * Reads t into Data, an identity string and an img string; t stays null when the answer lacks it.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ValidCodeOutput : BaseOutput() {
    var t: ValidCodeOutput.Data? = null

    @JsonClass(generateAdapter = true)
    class Data {
        var identity: String? = null
        var img: String? = null
    }
}
