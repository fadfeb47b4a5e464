/*
 * Wraps one DalvoVexInfoEntity in t, null when absent; Moshi generates the adapter.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class DalvoVexInfoOutput(
    var t: DalvoVexInfoEntity? = null
) : BaseResponseData()
