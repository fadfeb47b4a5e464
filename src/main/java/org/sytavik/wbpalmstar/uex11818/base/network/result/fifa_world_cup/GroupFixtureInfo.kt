/*
 * Models a JSON object whose one field maps string keys to nullable GroupData and defaults to
 * null.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupFixtureInfo(
    @Json(name = "groupFixtures")
    val groupFixtures: Map<String, GroupData?>? = null,
)
