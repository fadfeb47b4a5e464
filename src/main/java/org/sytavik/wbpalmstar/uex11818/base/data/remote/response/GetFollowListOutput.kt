/*
 * One user in a follow list, with display data and a nullable followed flag; Moshi generates its
 * adapter.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetFollowListOutput {
    var userFk: String? = null
    var nickName: String? = null
    var likeCount: Int? = null
    var roleId: Int? = null
    var followed: Boolean? = null
    var iconUrl: String? = null
}
