/*
 * Reads the server's t object into Data, a pair of version strings that
 * TimelineOutput.JsonVersions also carries.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.StaticApiDataOutput.Data

@JsonClass(generateAdapter = true)
class StaticApiDataOutput : BaseOutput() {
    /**
     * Stays null when the answer has no t key.
     */
    var t: Data? = null

    @JsonClass(generateAdapter = true)
    data class Data(
        var thirdDictVersion: String? = null,
        var oddsVersion: String? = null
    )
}
