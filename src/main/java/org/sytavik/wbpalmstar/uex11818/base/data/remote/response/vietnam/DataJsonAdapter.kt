/*
 * Converts between a JSON object with nine known keys and a Data instance, handing each value to a
 * nested adapter that the Moshi instance supplies once, at construction. fromJson accepts the keys
 * in any order and skips unknown ones. It records each value together with whether its key
 * appeared, and only afterwards copies the present ones onto a newly built Data, so absent keys
 * keep whatever Data() starts with. toJson writes all nine keys in a fixed order through the same
 * nested adapters, so output that fromJson reads back restores the same properties.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutputData

class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
    public override fun toString(): String {
        return "GeneratedJsonAdapter(Data)"
    }

    /**
     * The order here fixes the index selectName returns, from 0 for "opengames" to 8 for
     * "isOwnerPlatform". The when branches in fromJson depend on that mapping, so inserting a name
     * shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("opengames", "config", "navGameInfo", "thirdGamesInfo",
            "gameTimes", "serverTime", "todayOpenGameVOList", "recommendGame", "isOwnerPlatform")

    /**
     * A parameterized MutableList type makes Moshi build a list adapter that hands each element to
     * the OpenGame adapter.
     */
    private val nullableMutableListOfOpenGameAdapter: JsonAdapter<MutableList<OpenGame>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, OpenGame::class.java),
                    emptySet(), "opengames")

    private val nullableConfigDataAdapter: JsonAdapter<ConfigOutput.Data?> =
            moshi.adapter(ConfigOutput.Data::class.java, emptySet(), "config")

    private val nullableNavGameInfoDataAdapter: JsonAdapter<NavGameInfoOutput.Data?> =
            moshi.adapter(NavGameInfoOutput.Data::class.java, emptySet(), "navGameInfo")

    private val nullableZenvoDexDataAdapter: JsonAdapter<ZenvoDexOutput.Data?> =
            moshi.adapter(ZenvoDexOutput.Data::class.java, emptySet(), "thirdGamesInfo")

    private val nullableMutableListOfGameTimeOutputDataAdapter:
            JsonAdapter<MutableList<GameTimeOutputData>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                    GameTimeOutputData::class.java), emptySet(), "gameTimes")

    /**
     * Used for both serverTime (index 5) and recommendGame (index 7), even though it is requested
     * under the serverTime name. The boxed Long type lets a JSON null come back as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "serverTime")

    private val nullableMutableListOfTodayOpenGameVOAdapter:
            JsonAdapter<MutableList<TodayOpenGameVO>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                    TodayOpenGameVO::class.java), emptySet(), "todayOpenGameVOList")

    /**
     * A boxed Int, so a JSON null maps to a null isOwnerPlatform instead of failing as a primitive
     * would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "isOwnerPlatform")

    /**
     * Expects the reader to sit at the start of an object, because beginObject fails otherwise. If
     * a key repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): Data {
        var opengames: MutableList<OpenGame>? = null
        var config: ConfigOutput.Data? = null
        var navGameInfo: NavGameInfoOutput.Data? = null
        var thirdGamesInfo: ZenvoDexOutput.Data? = null
        var gameTimes: MutableList<GameTimeOutputData>? = null
        var serverTime: Long? = null
        var todayOpenGameVOList: MutableList<TodayOpenGameVO>? = null
        var recommendGame: Long? = null
        var isOwnerPlatform: Int? = null
        // The flags are kept apart from the values so that an explicit null can be told from a
        // missing key. For example, {"config":null} sets config to null on the result, while input
        // without "config" leaves Data's initial config untouched.
        var opengamesSet = false
        var configSet = false
        var navGameInfoSet = false
        var thirdGamesInfoSet = false
        var gameTimesSet = false
        var serverTimeSet = false
        var todayOpenGameVOListSet = false
        var recommendGameSet = false
        var isOwnerPlatformSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    opengames = nullableMutableListOfOpenGameAdapter.fromJson(reader)
                    opengamesSet = true
                }
                1 -> {
                    config = nullableConfigDataAdapter.fromJson(reader)
                    configSet = true
                }
                2 -> {
                    navGameInfo = nullableNavGameInfoDataAdapter.fromJson(reader)
                    navGameInfoSet = true
                }
                3 -> {
                    thirdGamesInfo = nullableZenvoDexDataAdapter.fromJson(reader)
                    thirdGamesInfoSet = true
                }
                4 -> {
                    gameTimes = nullableMutableListOfGameTimeOutputDataAdapter.fromJson(reader)
                    gameTimesSet = true
                }
                5 -> {
                    serverTime = nullableLongAdapter.fromJson(reader)
                    serverTimeSet = true
                }
                6 -> {
                    todayOpenGameVOList = nullableMutableListOfTodayOpenGameVOAdapter.fromJson(reader)
                    todayOpenGameVOListSet = true
                }
                7 -> {
                    recommendGame = nullableLongAdapter.fromJson(reader)
                    recommendGameSet = true
                }
                8 -> {
                    isOwnerPlatform = nullableIntAdapter.fromJson(reader)
                    isOwnerPlatformSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the unknown key's whole value, nested arrays or objects included.
                    // The skipName before it is needed because selectName does not consume a name
                    // it cannot match.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so the caller's reader ends up just past this object, for
        // example at the next element when Data sits inside an array.
        reader.endObject()
        // Data is built with its no-argument constructor and then changed, assigning only the
        // properties whose key was seen. For input {"serverTime":5}, only serverTime changes and
        // the other eight keep Data's initial values.
        return Data().apply {
            if (opengamesSet) {
                this.opengames = opengames
            }
            if (configSet) {
                this.config = config
            }
            if (navGameInfoSet) {
                this.navGameInfo = navGameInfo
            }
            if (thirdGamesInfoSet) {
                this.thirdGamesInfo = thirdGamesInfo
            }
            if (gameTimesSet) {
                this.gameTimes = gameTimes
            }
            if (serverTimeSet) {
                this.serverTime = serverTime
            }
            if (todayOpenGameVOListSet) {
                this.todayOpenGameVOList = todayOpenGameVOList
            }
            if (recommendGameSet) {
                this.recommendGame = recommendGame
            }
            if (isOwnerPlatformSet) {
                this.isOwnerPlatform = isOwnerPlatform
            }
        }
    }

    /**
     * Throws for a null value instead of writing JSON null; callers that need JSON null must wrap
     * the adapter with nullSafe(). Every key is written, even when its property is null, and
     * whether such null entries appear in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("opengames")
        nullableMutableListOfOpenGameAdapter.toJson(writer, value_.opengames)
        writer.name("config")
        nullableConfigDataAdapter.toJson(writer, value_.config)
        writer.name("navGameInfo")
        nullableNavGameInfoDataAdapter.toJson(writer, value_.navGameInfo)
        writer.name("thirdGamesInfo")
        nullableZenvoDexDataAdapter.toJson(writer, value_.thirdGamesInfo)
        writer.name("gameTimes")
        nullableMutableListOfGameTimeOutputDataAdapter.toJson(writer, value_.gameTimes)
        writer.name("serverTime")
        nullableLongAdapter.toJson(writer, value_.serverTime)
        writer.name("todayOpenGameVOList")
        nullableMutableListOfTodayOpenGameVOAdapter.toJson(writer, value_.todayOpenGameVOList)
        writer.name("recommendGame")
        // recommendGame goes through the same Long adapter as serverTime.
        nullableLongAdapter.toJson(writer, value_.recommendGame)
        writer.name("isOwnerPlatform")
        nullableIntAdapter.toJson(writer, value_.isOwnerPlatform)
        writer.endObject()
    }
}
