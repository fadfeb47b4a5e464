package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.IGameCate

@JsonClass(generateAdapter = true)
class NavGameInfoOutput : BaseOutput() {
    @Json(name = "t")
    var data: NavGameInfoOutput.Data? = null

    @JsonClass(generateAdapter = true)
    class Data {
        var games: List<NavGameInfoOutput.Game>? = null
        var gameCates: List<NavGameInfoOutput.GameCate>? = null
        var userHotGameConf: NavGameInfoOutput.UserHotGame? = null
    }

    @JsonClass(generateAdapter = true)
    data class GameCate(
        var id: Long? = null,
        var gameCate: String? = null,
        val gameCateCode: String? = null,
        val sysType: Int? = null,
        val seq: Long? = null,
        var addTime: Long? = null,
        var updateTime: Long? = null,
        var platformId: Long? = null,
        val gameIds: String? = null,
        var gameName: String? = null
    ) : IGameCate {
        @Transient
        private var cateGames: List<Game> = emptyList()

        /** The category's playable games, as last set by [updateGames]. */
        override val games: List<Game>
            get() = cateGames

        fun updateGames(list: List<Game>) {
            cateGames = list
        }
    }

    @JsonClass(generateAdapter = true)
    class UserHotGame {
        var id: Long? = null
        var userId: Long? = null
        var gameId: String? = null
    }

    /** One lottery or live game of the navigation data. Built by Moshi's Kotlin reflection adapter. */
    class Game : BaseGame() {
        var id: Long? = null
        var gameId: Long? = null
        var code: String? = null
        var name: String? = null
        var cate: Long? = null
        var cateCode: String? = null
        /** The name of the game's category (the agent rules list the games under it). */
        var cateName: String? = null
        var sort: Int? = null
        var hot: Int? = null
        var ban: Int? = null
        var jackpotOpen: Int? = null
        var open: Int? = null
        var sysOpen: Int? = null
        /** 1 for a mini game (shown in the mini game menu rather than with the lotteries). */
        var isMiniGame: Int? = null
        /** How the game runs: "1" settles each bet at once, with no draw turns. */
        var gameProcessType: String? = null
        /** 1 when the game has official plays (the chase records list offers only those). */
        var supportOfficial: Int? = null
        /** "1" when bets on the game can be chased over several turns. */
        var chaseable: String? = null
        /** 1 for the platform's own lotteries, whose lobby icons are the custom-style ones. */
        var selfOpen: Int? = null
    }
}
