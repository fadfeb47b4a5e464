package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.Json
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.IGameCate

@JsonClass(generateAdapter = true)
class ZenvoDexOutput : BaseOutput() {
    @Json(name = "t")
    var data: ZenvoDexOutput.Data? = null

    @JsonClass(generateAdapter = true)
    class Data {
        @Json(name = "gameCategories")
        var gameCatList: List<ZenvoDexOutput.GameCategory>? = null
        var gameFirmMap: Map<String, ZenvoDexOutput.GameFirm>? = null
        var hotGameData: List<ZenvoDexOutput.ThirdDict>? = null
        var thirdDictMap: Map<String, List<ZenvoDexOutput.ThirdDict>>? = null
        var floatingJackpot: List<ZenvoDexOutput.FloatingJackpot> = emptyList()
        var jackpotRecommend: MutableList<ZenvoDexOutput.ThirdDict>? = null
        var thirdDictVersion: String? = null
        var i18nNameMap: Map<String, String>? = null
    }

    @JsonClass(generateAdapter = true)
    data class GameCategory(
        var id: Long? = null,
        val typeName: String? = null,
        var sort: Double? = null,
        var code: String? = null,
        val gameFirmIds: String? = null,
        val showInNav: Int? = null,
        val indexShowRow: Int? = null,
        var firmType: String? = null,
        var firmCode: String? = null
    ) {
        /** The groups of games the home menus show for this category; null until they are set. */
        @Transient
        var gameCates: List<IGameCate>? = null
            private set

        fun updateGameCates(list: List<IGameCate>?) {
            gameCates = list
        }

        /** Whether the category is switched on for the home menus (showInNav 1). */
        fun isCategoryOpen(): Boolean = showInNav == 1
    }

    /**
     * One third-party game of a firm. Not in the adapters: built by Moshi's Kotlin reflection
     * adapter; Parcelable so a dialog can receive it in its arguments.
     */
    class ThirdDict() : BaseGame(), Parcelable {
        var id: Long? = null
        var firmType: String? = null
        var firmCode: String? = null
        var gameCode: String? = null
        var gameName: String? = null
        var gameCategory: String? = null
        var imageName: String? = null
        var dictCode: String? = null
        var sort: Int? = null
        /** 1: a lottery game of the navigation data ([gameId]); 2: a whole firm; else this game. */
        var type: Int? = null
        var gameId: Long? = null
        /** The game's switch as its firm sets it (see SwitchStatus). */
        var open: Int? = null

        private constructor(parcel: Parcel) : this() {
            id = parcel.readValue(Long::class.java.classLoader) as Long?
            firmType = parcel.readString()
            firmCode = parcel.readString()
            gameCode = parcel.readString()
            gameName = parcel.readString()
            gameCategory = parcel.readString()
            imageName = parcel.readString()
            dictCode = parcel.readString()
            sort = parcel.readValue(Int::class.java.classLoader) as Int?
            favoriteTime = parcel.readString()
            type = parcel.readValue(Int::class.java.classLoader) as Int?
            gameId = parcel.readValue(Long::class.java.classLoader) as Long?
            open = parcel.readValue(Int::class.java.classLoader) as Int?
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(id)
            parcel.writeString(firmType)
            parcel.writeString(firmCode)
            parcel.writeString(gameCode)
            parcel.writeString(gameName)
            parcel.writeString(gameCategory)
            parcel.writeString(imageName)
            parcel.writeString(dictCode)
            parcel.writeValue(sort)
            parcel.writeString(favoriteTime)
            parcel.writeValue(type)
            parcel.writeValue(gameId)
            parcel.writeValue(open)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<ThirdDict> {
            override fun createFromParcel(parcel: Parcel): ThirdDict = ThirdDict(parcel)
            override fun newArray(size: Int): Array<ThirdDict?> = arrayOfNulls(size)
        }
    }

    /** A game firm (platform) of a category. Built by Moshi's Kotlin reflection adapter. */
    class GameFirm : BaseGame(), IGameCate {
        var id: Long? = null
        var firmType: String? = null
        var firmCode: String? = null
        var firmName: String? = null
        /** The firm's name as the app shows it (the records' conversion rows). */
        var firmShowName: String? = null
        var gameCateCode: String = ""
        var tableNo: String? = null
        var sort: Int? = null
        var hot: Int? = null
        var officialRecommend: Int? = null
        var certificate: Int? = null
        var open: Int? = null
        var sysOpen: Int? = null
        /** 1: the firm's games open outside the app, in the browser. */
        var androidOutward: Int? = null
        /** 2: a logged-out user may play the firm's games as a guest. */
        var guestOpen: Int? = null
        /** 2: a guest account may play the firm's demo games. */
        var enableDemo: Int? = null
        /** How the firm's lobby is entered: "1" always logs into the firm again, even from its own router. */
        var enterType: String? = null
        /** 1: the firm's games open inside the app's router page. */
        var embeddedNavigate: Int? = null

        /** A stable list id for adapters: the firm id, or 0 when absent. */
        val contentId: Long
            get() = id ?: 0L

        @Transient
        private var firmGames: List<ThirdDict> = emptyList()

        /** The firm's third-party games, as last set by [updateGames]. */
        override val games: List<ThirdDict>
            get() = firmGames

        fun updateGames(list: List<ThirdDict>) {
            firmGames = list
        }
    }

    /**
     * A floating jackpot shown on the home page. The server sends the limits as text; max, min,
     * currentPrize and previousPrize are the running values the jackpot ticker keeps.
     */
    data class FloatingJackpot(
        var gameFirmId: Long? = null,
        var cateCode: String? = null,
        var firmType: String? = null,
        var firmCode: String? = null,
        var firmName: String? = null,
        var floatingMax: String? = null,
        var floatingMin: String? = null,
        var singleIncreaseMax: String? = null,
        var previousPrize: Double = 0.0,
        var currentPrize: Double = 0.0,
        var max: Double = 0.0,
        var min: Double = 0.0,
        var sourceType: Int? = null
    ) {
        var isRandom: Boolean = true
        var jackpotPoolAmount: Double? = null
    }
}
