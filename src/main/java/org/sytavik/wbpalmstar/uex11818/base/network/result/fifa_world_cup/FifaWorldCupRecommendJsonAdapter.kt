/*
 * Converts between JSON objects and FifaWorldCupRecommend instances using Moshi: fromJson reads up
 * to 26 known keys into local nullable variables, and toJson writes every property back under the
 * same keys. While reading, each recognised key clears one bit in a mask, so the adapter knows
 * which constructor parameters were actually supplied. If every key was present, the primary
 * constructor is called directly. Otherwise the Kotlin default-arguments constructor is found by
 * reflection, cached in constructorRef, and called with the mask. The per-type value adapters are
 * fetched once from the Moshi passed in and shared by all fields of that type.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName",
    "UnusedImport", "unused", "MemberVisibilityCanBePrivate", "UNCHECKED_CAST",
    "CAST_NEVER_SUCCEEDS", "CanBeVal", "UNNECESSARY_BANG_BANG"
)
/**
 * Keeps no per-call state besides the cached constructor, so one instance serves repeated parses;
 * the Moshi parameter is only used to look up the value adapters below.
 */
class FifaWorldCupRecommendJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FifaWorldCupRecommend>() {
    /**
     * Each name's position here is the index selectName returns, and both the when branches in
     * fromJson and the bit each branch clears depend on that order; inserting or moving a name
     * means renumbering the branches and their masks together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("matchId", "groupName", "round",
        "homeName", "homeIcon", "awayName", "awayIcon", "startTime", "status", "isPick", "userPickSide",
        "homePickPercent", "awayPickPercent", "pickCount", "homeInitialOdds", "awayInitialOdds",
        "sbtyLeagueKey", "sbtyMatchId", "stageCode", "stageName", "stageTypeName", "title",
        "homeEnSortName", "awayEnSortName", "homeShortName", "awayShortName")

    /**
     * One nullable String adapter serves all seventeen String fields; the name argument is just
     * the first field that uses it, and a JSON null is accepted and kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "matchId")

    /**
     * Boxed Int adapter shared by round, status, homePickPercent, awayPickPercent and pickCount;
     * using javaObjectType keeps null a legal value instead of an error.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "round")

    /**
     * Only startTime uses the Long adapter, so it can hold values beyond the Int range.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "startTime")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPick")

    /**
     * Shared by homeInitialOdds and awayInitialOdds.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "homeInitialOdds")

    @Volatile
    private var constructorRef: Constructor<FifaWorldCupRecommend>? = null


    /**
     * The capacity 43 is the exact text length: 21 for the prefix, 21 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("FifaWorldCupRecommend").append(')')
    }


    /**
     * No key is required and a JSON null is stored as null, but a missing key must instead leave
     * the parameter at its constructor default, which is why presence is tracked in mask0
     * separately from the values.
     */
    override fun fromJson(reader: JsonReader): FifaWorldCupRecommend {
        var matchId: String? = null
        var groupName: String? = null
        var round: Int? = null
        var homeName: String? = null
        var homeIcon: String? = null
        var awayName: String? = null
        var awayIcon: String? = null
        var startTime: Long? = null
        var status: Int? = null
        var isPick: Boolean? = null
        var userPickSide: String? = null
        var homePickPercent: Int? = null
        var awayPickPercent: Int? = null
        var pickCount: Int? = null
        var homeInitialOdds: Double? = null
        var awayInitialOdds: Double? = null
        var sbtyLeagueKey: String? = null
        var sbtyMatchId: String? = null
        var stageCode: String? = null
        var stageName: String? = null
        var stageTypeName: String? = null
        var title: String? = null
        var homeEnSortName: String? = null
        var awayEnSortName: String? = null
        var homeShortName: String? = null
        var awayShortName: String? = null
        // Starts with all 32 bits set; bit n is cleared when the key at index n in options is
        // read, and a bit still set tells the defaults constructor to use that parameter's
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Matches the next key against options and returns its index, or -1 for a key not in
            // the list.
            when (reader.selectName(options)) {
                0 -> {
                    matchId = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffe clears bit 0; each later branch clears the next bit, up to
                    // 0xfdffffff for bit 25. A repeated key overwrites the earlier value, and
                    // clearing the same bit again changes nothing.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    groupName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    round = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    homeName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    homeIcon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    awayName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    awayIcon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    startTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    status = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    isPick = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    userPickSide = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    homePickPercent = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    awayPickPercent = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    pickCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    homeInitialOdds = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    awayInitialOdds = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    sbtyLeagueKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    sbtyMatchId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    stageCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    stageName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    stageTypeName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    homeEnSortName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    awayEnSortName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    homeShortName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    awayShortName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed together with their value, nested objects and
                    // arrays included, so parsing continues at the next key instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With all 26 low bits cleared only the six top bits remain, giving 0xfc000000, so every
        // key was present and no defaults are needed. If only title (index 21) was absent, bit 21
        // stays set, mask0 is 0xfc200000 and control falls through to the reflective path.
        if (mask0 == 0xfc000000.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return FifaWorldCupRecommend(
                matchId = matchId,
                groupName = groupName,
                round = round,
                homeName = homeName,
                homeIcon = homeIcon,
                awayName = awayName,
                awayIcon = awayIcon,
                startTime = startTime,
                status = status,
                isPick = isPick,
                userPickSide = userPickSide,
                homePickPercent = homePickPercent,
                awayPickPercent = awayPickPercent,
                pickCount = pickCount,
                homeInitialOdds = homeInitialOdds,
                awayInitialOdds = awayInitialOdds,
                sbtyLeagueKey = sbtyLeagueKey,
                sbtyMatchId = sbtyMatchId,
                stageCode = stageCode,
                stageName = stageName,
                stageTypeName = stageTypeName,
                title = title,
                homeEnSortName = homeEnSortName,
                awayEnSortName = awayEnSortName,
                homeShortName = homeShortName,
                awayShortName = awayShortName
            )
        }
        // The parameter list mirrors the primary constructor's 26 types in order, followed by the
        // int mask and the marker type that single out the defaults constructor; changing a
        // field's type or position in FifaWorldCupRecommend requires the same change here.
        val localConstructor: Constructor<FifaWorldCupRecommend> =
            this.constructorRef ?:
            FifaWorldCupRecommend::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // mask0 goes in as the defaults mask and null fills the marker slot; the nulls passed for
        // absent fields are ignored because their bits are set. Exceptions thrown by the
        // constructor arrive wrapped by reflection.
        return localConstructor.newInstance(
            matchId,
            groupName,
            round,
            homeName,
            homeIcon,
            awayName,
            awayIcon,
            startTime,
            status,
            isPick,
            userPickSide,
            homePickPercent,
            awayPickPercent,
            pickCount,
            homeInitialOdds,
            awayInitialOdds,
            sbtyLeagueKey,
            sbtyMatchId,
            stageCode,
            stageName,
            stageTypeName,
            title,
            homeEnSortName,
            awayEnSortName,
            homeShortName,
            awayShortName,
            mask0,
            null
        )
    }


    /**
     * Writes all 26 keys in the same order as options, each through the adapter for its type; null
     * properties go out as JSON null, and whether those entries are kept or dropped is decided by
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: FifaWorldCupRecommend?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("matchId")
        nullableStringAdapter.toJson(writer, value_.matchId)
        writer.name("groupName")
        nullableStringAdapter.toJson(writer, value_.groupName)
        writer.name("round")
        nullableIntAdapter.toJson(writer, value_.round)
        writer.name("homeName")
        nullableStringAdapter.toJson(writer, value_.homeName)
        writer.name("homeIcon")
        nullableStringAdapter.toJson(writer, value_.homeIcon)
        writer.name("awayName")
        nullableStringAdapter.toJson(writer, value_.awayName)
        writer.name("awayIcon")
        nullableStringAdapter.toJson(writer, value_.awayIcon)
        writer.name("startTime")
        nullableLongAdapter.toJson(writer, value_.startTime)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value_.status)
        writer.name("isPick")
        nullableBooleanAdapter.toJson(writer, value_.isPick)
        writer.name("userPickSide")
        nullableStringAdapter.toJson(writer, value_.userPickSide)
        writer.name("homePickPercent")
        nullableIntAdapter.toJson(writer, value_.homePickPercent)
        writer.name("awayPickPercent")
        nullableIntAdapter.toJson(writer, value_.awayPickPercent)
        writer.name("pickCount")
        nullableIntAdapter.toJson(writer, value_.pickCount)
        writer.name("homeInitialOdds")
        nullableDoubleAdapter.toJson(writer, value_.homeInitialOdds)
        writer.name("awayInitialOdds")
        nullableDoubleAdapter.toJson(writer, value_.awayInitialOdds)
        writer.name("sbtyLeagueKey")
        nullableStringAdapter.toJson(writer, value_.sbtyLeagueKey)
        writer.name("sbtyMatchId")
        nullableStringAdapter.toJson(writer, value_.sbtyMatchId)
        writer.name("stageCode")
        nullableStringAdapter.toJson(writer, value_.stageCode)
        writer.name("stageName")
        nullableStringAdapter.toJson(writer, value_.stageName)
        writer.name("stageTypeName")
        nullableStringAdapter.toJson(writer, value_.stageTypeName)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("homeEnSortName")
        nullableStringAdapter.toJson(writer, value_.homeEnSortName)
        writer.name("awayEnSortName")
        nullableStringAdapter.toJson(writer, value_.awayEnSortName)
        writer.name("homeShortName")
        nullableStringAdapter.toJson(writer, value_.homeShortName)
        writer.name("awayShortName")
        nullableStringAdapter.toJson(writer, value_.awayShortName)
        writer.endObject()
    }
}
