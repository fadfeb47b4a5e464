/*
 * Event message that pairs an action name with its optional payload.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.js

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QbEventResponse(
    val action: String?,
    val data: QbEventData?
)
