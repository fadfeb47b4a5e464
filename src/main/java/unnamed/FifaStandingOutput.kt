/*
 * Response type that adds a standing-groups payload, read from key "t", to BaseResponseData.
 */
package unnamed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
class FifaStandingOutput(@Json(name = "t") val groups: FifaStandingGroups? = null) : BaseResponseData()
