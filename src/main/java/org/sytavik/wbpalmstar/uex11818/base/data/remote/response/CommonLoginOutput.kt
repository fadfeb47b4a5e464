/*
 * Holds a nullable string t, null by default, alongside BaseResponseData.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

data class CommonLoginOutput(
    val t: String? = null
) : BaseResponseData()
