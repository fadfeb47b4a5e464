/*
 * Converts a TimelineOutput.Data object to and from a JSON object with Moshi, covering the 22 keys
 * in the name table. Reading matches each key to its table position, decodes its value with a
 * child adapter built once from the Moshi instance, and clears one bit in an Int mask. A
 * default-constructed Data then receives only the values whose bits are cleared, so absent keys
 * keep the defaults of Data. Writing goes the other way and emits every key in table order through
 * the same child adapters, so the table order, the when branches and the mask bits have to stay
 * aligned.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.JackpotWinnerVOs

/**
 * Child adapters are resolved from moshi in the constructor, so a property type Moshi cannot
 * handle fails when this adapter is created rather than on the first parse; the moshi parameter
 * itself is not stored.
 */
class TimelineOutput_DataJsonAdapter(
    moshi: Moshi,
): JsonAdapter<TimelineOutput.Data>() {

    /**
     * selectName returns a key's position in this list, or -1 for a key not in it. Position i
     * selects branch i of fromJson and bit i of mask0; for example "serverTime" is position 6 and
     * bit 0x40. Adding or reordering a key means updating all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "userMoney",
        "unsettleMoney",
        "userNotices",
        "betWinNotices",
        "gameWinMoney",
        "lastTurnNum",
        "serverTime",
        "redEnpRainVO",
        "maxRewardNotices",
        "jackpotNotifyVO",
        "jackpotWinnerVOsMap",
        "gameOnlineUserCountList",
        "winBetStatisticNotices",
        "gameFirmMainTainMap",
        "rechCfgRefreshTime",
        "firstPixelVO",
        "pixelVOList",
        "questCompleteVOList",
        "jsonVersions",
        "returnEventActivityEventVO",
        "activityEventVOList",
        "thirdJackpot",
    )
    /**
     * One boxed-Double adapter serves userMoney, unsettleMoney and gameWinMoney. The trailing name
     * argument only labels the property in Moshi's error messages.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "userMoney")
    private val nullableListOfUserNoticeAdapter: JsonAdapter<List<TimelineOutput.UserNotice>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TimelineOutput.UserNotice::class.java), emptySet(), "userNotices")
    private val nullableListOfBetWinNoticeAdapter: JsonAdapter<List<TimelineOutput.BetWinNotice>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TimelineOutput.BetWinNotice::class.java), emptySet(), "betWinNotices")
    /**
     * Shared by lastTurnNum and rechCfgRefreshTime, which both read as nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "lastTurnNum")
    /**
     * Long::class.javaObjectType asks for the boxed type, so a JSON null can decode to null
     * instead of needing a primitive.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "serverTime")
    private val nullableRedEnpRainDataAdapter: JsonAdapter<TimelineOutput.RedEnpRainData?> = moshi.adapter(TimelineOutput.RedEnpRainData::class.java, emptySet(), "redEnpRainVO")
    private val nullableListOfMaxRewardNoticeAdapter: JsonAdapter<List<TimelineOutput.MaxRewardNotice>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TimelineOutput.MaxRewardNotice::class.java), emptySet(), "maxRewardNotices")
    private val nullableJackpotNotifyDataAdapter: JsonAdapter<TimelineOutput.JackpotNotifyData?> = moshi.adapter(TimelineOutput.JackpotNotifyData::class.java, emptySet(), "jackpotNotifyVO")
    /**
     * Nested parameterized type: a map from String keys whose values are each decoded as a JSON
     * array of JackpotWinnerVOs.
     */
    private val nullableMapOfStringListOfJackpotWinnerVOsAdapter: JsonAdapter<Map<String, List<JackpotWinnerVOs>>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java, JackpotWinnerVOs::class.java)), emptySet(), "jackpotWinnerVOsMap")
    /**
     * This is the only child adapter typed without ?, and its property rejects an explicit JSON
     * null in fromJson instead of storing it.
     */
    private val listOfGameAdapter: JsonAdapter<List<NavGameInfoOutput.Game>> = moshi.adapter(Types.newParameterizedType(List::class.java, NavGameInfoOutput.Game::class.java), emptySet(), "gameOnlineUserCountList")
    private val nullableListOfWinBetStatisticNoticeDataAdapter: JsonAdapter<List<TimelineOutput.WinBetStatisticNoticeData>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TimelineOutput.WinBetStatisticNoticeData::class.java), emptySet(), "winBetStatisticNotices")
    /**
     * ZenvoDexOutput.GameFirm is used without an import, so ZenvoDexOutput is in this same
     * package.
     */
    private val nullableMapOfStringGameFirmAdapter: JsonAdapter<Map<String, ZenvoDexOutput.GameFirm>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, ZenvoDexOutput.GameFirm::class.java), emptySet(), "gameFirmMainTainMap")
    private val nullablePixelVOAdapter: JsonAdapter<TimelineOutput.PixelVO?> = moshi.adapter(TimelineOutput.PixelVO::class.java, emptySet(), "firstPixelVO")
    /**
     * firstPixelVO and pixelVOList decode the same PixelVO type, one as a single object and one as
     * an array, so each needs its own adapter.
     */
    private val nullableListOfPixelVOAdapter: JsonAdapter<List<TimelineOutput.PixelVO>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TimelineOutput.PixelVO::class.java), emptySet(), "pixelVOList")
    private val nullableListOfQuestCompleteVOAdapter: JsonAdapter<List<TimelineOutput.QuestCompleteVO>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TimelineOutput.QuestCompleteVO::class.java), emptySet(), "questCompleteVOList")
    private val nullableJsonVersionsAdapter: JsonAdapter<TimelineOutput.JsonVersions?> = moshi.adapter(TimelineOutput.JsonVersions::class.java, emptySet(), "jsonVersions")
    private val nullableReturnEventActivityEventAdapter: JsonAdapter<TimelineOutput.ReturnEventActivityEvent?> = moshi.adapter(TimelineOutput.ReturnEventActivityEvent::class.java, emptySet(), "returnEventActivityEventVO")
    /**
     * Built from List::class.java because Kotlin's List and MutableList both map to
     * java.util.List; the MutableList type is only the declared type of the activityEventVOList
     * property.
     */
    private val nullableMutableListOfActivityEventVOAdapter: JsonAdapter<MutableList<TimelineOutput.ActivityEventVO>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TimelineOutput.ActivityEventVO::class.java), emptySet(), "activityEventVOList")
    private val nullableMapOfStringThirdJackpotAdapter: JsonAdapter<Map<String, TimelineOutput.ThirdJackpot>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, TimelineOutput.ThirdJackpot::class.java), emptySet(), "thirdJackpot")

    /**
     * Reads one JSON object and returns a new Data. For a repeated key, the last value seen is
     * kept. Unknown keys are skipped, and exceptions from child adapters propagate to the caller.
     */
    override fun fromJson(reader: JsonReader): TimelineOutput.Data {
        // local variables for each incoming json key.
        var userMoney: Double? = null
        var unsettleMoney: Double? = null
        var userNotices: List<TimelineOutput.UserNotice>? = null
        var betWinNotices: List<TimelineOutput.BetWinNotice>? = null
        var gameWinMoney: Double? = null
        var lastTurnNum: String? = null
        var serverTime: Long? = null
        var redEnpRainVO: TimelineOutput.RedEnpRainData? = null
        var maxRewardNotices: List<TimelineOutput.MaxRewardNotice>? = null
        var jackpotNotifyVO: TimelineOutput.JackpotNotifyData? = null
        var jackpotWinnerVOsMap: Map<String, List<JackpotWinnerVOs>>? = null
        // This local is nullable only so it can mark a key as not seen. Branch 11 never stores
        // null into it, so a null here at the end means the key was absent.
        var gameOnlineUserCountList: List<NavGameInfoOutput.Game>? = null
        var winBetStatisticNotices: List<TimelineOutput.WinBetStatisticNoticeData>? = null
        var gameFirmMainTainMap: Map<String, ZenvoDexOutput.GameFirm>? = null
        var rechCfgRefreshTime: String? = null
        var firstPixelVO: TimelineOutput.PixelVO? = null
        var pixelVOList: List<TimelineOutput.PixelVO>? = null
        var questCompleteVOList: List<TimelineOutput.QuestCompleteVO>? = null
        var jsonVersions: TimelineOutput.JsonVersions? = null
        var returnEventActivityEventVO: TimelineOutput.ReturnEventActivityEvent? = null
        var activityEventVOList: MutableList<TimelineOutput.ActivityEventVO>? = null
        var thirdJackpot: Map<String, TimelineOutput.ThirdJackpot>? = null
        // A cleared bit marks a key that was present in the json.
        var mask0 = -1
        // beginObject throws if the next token is not an object, so a JSON array or a bare null
        // for the whole Data fails here. A top-level null reaches callers as null only when this
        // adapter is wrapped with nullSafe().
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order. A repeated key runs its branch again and overwrites
            // the earlier value, while its bit stays cleared.
            when (reader.selectName(this.options)) {
                0 -> {
                    // userMoney
                    userMoney = this.nullableDoubleAdapter.fromJson(reader)
                    // 0xfffffffe is a Long literal, and toInt() keeps its low 32 bits: the result
                    // is -2, an Int with every bit set except bit 0. Clearing the bit records that
                    // the key was present even when the decoded value is null, so an explicit null
                    // overwrites the Data default while an absent key does not.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    // unsettleMoney
                    unsettleMoney = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // userNotices
                    userNotices = this.nullableListOfUserNoticeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    // betWinNotices
                    betWinNotices = this.nullableListOfBetWinNoticeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    // gameWinMoney
                    gameWinMoney = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    // lastTurnNum
                    lastTurnNum = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    // serverTime
                    serverTime = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    // redEnpRainVO
                    redEnpRainVO = this.nullableRedEnpRainDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    // maxRewardNotices
                    maxRewardNotices = this.nullableListOfMaxRewardNoticeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    // jackpotNotifyVO
                    jackpotNotifyVO = this.nullableJackpotNotifyDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    // jackpotWinnerVOsMap
                    jackpotWinnerVOsMap = this.nullableMapOfStringListOfJackpotWinnerVOsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                // No mask bit is cleared here, and bit 0x800 stays unused. Presence is read
                // instead from the local being non-null, because an explicit null throws
                // Util.unexpectedNull, which reports the property name, the JSON name and the
                // reader's path.
                11 -> {
                    // gameOnlineUserCountList
                    gameOnlineUserCountList = this.listOfGameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "gameOnlineUserCountList",
                            "gameOnlineUserCountList",
                            reader
                        )
                }

                // Bit numbering resumes at 12 (0x1000, cleared with 0xffffefff) even though bit 11
                // goes unused, so every bit still matches its branch index.
                12 -> {
                    // winBetStatisticNotices
                    winBetStatisticNotices = this.nullableListOfWinBetStatisticNoticeDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    // gameFirmMainTainMap
                    gameFirmMainTainMap = this.nullableMapOfStringGameFirmAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    // rechCfgRefreshTime
                    rechCfgRefreshTime = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                15 -> {
                    // firstPixelVO
                    firstPixelVO = this.nullablePixelVOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }

                16 -> {
                    // pixelVOList
                    pixelVOList = this.nullableListOfPixelVOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }

                17 -> {
                    // questCompleteVOList
                    questCompleteVOList = this.nullableListOfQuestCompleteVOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }

                18 -> {
                    // jsonVersions
                    jsonVersions = this.nullableJsonVersionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }

                19 -> {
                    // returnEventActivityEventVO
                    returnEventActivityEventVO = this.nullableReturnEventActivityEventAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }

                20 -> {
                    // activityEventVOList
                    activityEventVOList = this.nullableMutableListOfActivityEventVOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }

                21 -> {
                    // thirdJackpot
                    thirdJackpot = this.nullableMapOfStringThirdJackpotAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // For an unknown key, selectName returns -1 without consuming the name. The
                    // name and then its whole value, including any nested object or array, must
                    // both be skipped before the next hasNext.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so an enclosing adapter finds the reader positioned just
        // after this object.
        reader.endObject()
        // Only the properties whose keys were present overwrite the defaults.
        val result = TimelineOutput.Data()
        // Worked case: for {"userMoney":1.5,"serverTime":null}, mask0 ends as -1 with bits 0 and 6
        // cleared (0xffffffbe). userMoney becomes 1.5, serverTime is set to null over its default,
        // and every other property keeps what Data() gave it. Building the result this way needs a
        // no-argument Data constructor and settable properties.
        if ((mask0 and 0x1) == 0) result.userMoney = userMoney
        if ((mask0 and 0x2) == 0) result.unsettleMoney = unsettleMoney
        if ((mask0 and 0x4) == 0) result.userNotices = userNotices
        if ((mask0 and 0x8) == 0) result.betWinNotices = betWinNotices
        if ((mask0 and 0x10) == 0) result.gameWinMoney = gameWinMoney
        if ((mask0 and 0x20) == 0) result.lastTurnNum = lastTurnNum
        if ((mask0 and 0x40) == 0) result.serverTime = serverTime
        if ((mask0 and 0x80) == 0) result.redEnpRainVO = redEnpRainVO
        if ((mask0 and 0x100) == 0) result.maxRewardNotices = maxRewardNotices
        if ((mask0 and 0x200) == 0) result.jackpotNotifyVO = jackpotNotifyVO
        if ((mask0 and 0x400) == 0) result.jackpotWinnerVOsMap = jackpotWinnerVOsMap
        // An absent key leaves the local null and the default stays. A present key always produced
        // a non-null list, so this elvis takes the place of the bit test used for the other keys.
        result.gameOnlineUserCountList = gameOnlineUserCountList ?: result.gameOnlineUserCountList
        if ((mask0 and 0x1000) == 0) result.winBetStatisticNotices = winBetStatisticNotices
        if ((mask0 and 0x2000) == 0) result.gameFirmMainTainMap = gameFirmMainTainMap
        if ((mask0 and 0x4000) == 0) result.rechCfgRefreshTime = rechCfgRefreshTime
        if ((mask0 and 0x8000) == 0) result.firstPixelVO = firstPixelVO
        if ((mask0 and 0x10000) == 0) result.pixelVOList = pixelVOList
        if ((mask0 and 0x20000) == 0) result.questCompleteVOList = questCompleteVOList
        if ((mask0 and 0x40000) == 0) result.jsonVersions = jsonVersions
        if ((mask0 and 0x80000) == 0) result.returnEventActivityEventVO = returnEventActivityEventVO
        if ((mask0 and 0x100000) == 0) result.activityEventVOList = activityEventVOList
        if ((mask0 and 0x200000) == 0) result.thirdJackpot = thirdJackpot
        return result
    }

    /**
     * Writes all 22 keys in table order, each through the same adapter fromJson uses. Null
     * properties are handed to their adapters as null. With Moshi's default of serializeNulls off,
     * the writer then drops that name, so reading the output back gives such properties their Data
     * defaults rather than null.
     */
    override fun toJson(writer: JsonWriter, value_: TimelineOutput.Data?) {
        // Only the Data value itself must be non-null here. The message points to nullSafe(),
        // which handles a null Data before this method is reached.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Key order in the output is fixed by the order of these calls, not by the name table,
        // though the two currently match.
        writer.beginObject()
        writer.name("userMoney")
        this.nullableDoubleAdapter.toJson(writer, value_.userMoney)
        writer.name("unsettleMoney")
        this.nullableDoubleAdapter.toJson(writer, value_.unsettleMoney)
        writer.name("userNotices")
        this.nullableListOfUserNoticeAdapter.toJson(writer, value_.userNotices)
        writer.name("betWinNotices")
        this.nullableListOfBetWinNoticeAdapter.toJson(writer, value_.betWinNotices)
        writer.name("gameWinMoney")
        this.nullableDoubleAdapter.toJson(writer, value_.gameWinMoney)
        writer.name("lastTurnNum")
        this.nullableStringAdapter.toJson(writer, value_.lastTurnNum)
        writer.name("serverTime")
        this.nullableLongAdapter.toJson(writer, value_.serverTime)
        writer.name("redEnpRainVO")
        this.nullableRedEnpRainDataAdapter.toJson(writer, value_.redEnpRainVO)
        writer.name("maxRewardNotices")
        this.nullableListOfMaxRewardNoticeAdapter.toJson(writer, value_.maxRewardNotices)
        writer.name("jackpotNotifyVO")
        this.nullableJackpotNotifyDataAdapter.toJson(writer, value_.jackpotNotifyVO)
        writer.name("jackpotWinnerVOsMap")
        this.nullableMapOfStringListOfJackpotWinnerVOsAdapter.toJson(writer, value_.jackpotWinnerVOsMap)
        writer.name("gameOnlineUserCountList")
        // Unlike the other keys, this value goes through the non-null list adapter, matching
        // fromJson, which never stores null into gameOnlineUserCountList.
        this.listOfGameAdapter.toJson(writer, value_.gameOnlineUserCountList)
        writer.name("winBetStatisticNotices")
        this.nullableListOfWinBetStatisticNoticeDataAdapter.toJson(writer, value_.winBetStatisticNotices)
        writer.name("gameFirmMainTainMap")
        this.nullableMapOfStringGameFirmAdapter.toJson(writer, value_.gameFirmMainTainMap)
        writer.name("rechCfgRefreshTime")
        this.nullableStringAdapter.toJson(writer, value_.rechCfgRefreshTime)
        writer.name("firstPixelVO")
        this.nullablePixelVOAdapter.toJson(writer, value_.firstPixelVO)
        writer.name("pixelVOList")
        this.nullableListOfPixelVOAdapter.toJson(writer, value_.pixelVOList)
        writer.name("questCompleteVOList")
        this.nullableListOfQuestCompleteVOAdapter.toJson(writer, value_.questCompleteVOList)
        writer.name("jsonVersions")
        this.nullableJsonVersionsAdapter.toJson(writer, value_.jsonVersions)
        writer.name("returnEventActivityEventVO")
        this.nullableReturnEventActivityEventAdapter.toJson(writer, value_.returnEventActivityEventVO)
        writer.name("activityEventVOList")
        this.nullableMutableListOfActivityEventVOAdapter.toJson(writer, value_.activityEventVOList)
        writer.name("thirdJackpot")
        this.nullableMapOfStringThirdJackpotAdapter.toJson(writer, value_.thirdJackpot)
        // Closes the object that beginObject opened; every name written above must have received
        // exactly one value before this point.
        writer.endObject()
    }

    override fun toString(): String {
        // 41 is the exact length of "GeneratedJsonAdapter(TimelineOutput.Data)" (21 + 19 + 1
        // characters), so the builder never has to grow. Changing the text means changing this
        // capacity to match.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("TimelineOutput.Data").append(')')
        }
    }
}
