/*
 * Reads the t object into Data, holding a path and a thumb string; t stays null when absent.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UploadImageOutput : BaseOutput() {
    var t: UploadImageOutput.Data? = null

    @JsonClass(generateAdapter = true)
    class Data {
        var path: String? = null
        var thumb: String? = null
    }
}
