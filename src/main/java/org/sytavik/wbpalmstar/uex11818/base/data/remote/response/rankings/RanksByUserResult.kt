package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings

/**
 * One row of the chat host's rankings ("/chat/getRanksByUser.do"): a player, what they won, and
 * whether the asking user follows them.
 */
class RanksByUserResult {
    var userFk: String? = null
    var nickName: String? = null
    var iconUrl: String? = null
    var winAmount: Double? = null
    var isFollowed: Boolean? = null
}
