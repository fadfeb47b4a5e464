/*
 * Converts between JSON objects and NavGameInfoOutput.GameCate with Moshi, covering ten nullable
 * fields under fixed key names. fromJson reads the object once and matches each key to an index in
 * the options table. It decodes the value with a shared Long, String or Int adapter and clears
 * that field's bit in a mask. When every field was seen, it calls the constructor directly;
 * otherwise it calls the Kotlin default-arguments constructor through reflection, passing the
 * mask. toJson writes all ten keys in options order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NavGameInfoOutput_GameCateJsonAdapter(moshi: Moshi) : JsonAdapter<NavGameInfoOutput.GameCate>() {
    /**
     * Holds the reflective default-arguments constructor after its first lookup; being volatile, a
     * stored value is visible to other threads, and two first calls that race each look it up and
     * store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<NavGameInfoOutput.GameCate>? = null

    /**
     * Key order here fixes the index selectName returns, from 0 for id to 9 for gameName, and
     * fromJson clears bit n for index n; reordering keys means renumbering both the when branches
     * and the masks.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "gameCate", "gameCateCode", "sysType", "seq", "addTime", "updateTime", "platformId", "gameIds", "gameName")

    /**
     * Serves the five Long fields, id, seq, addTime, updateTime and platformId, while the String
     * adapter below serves gameCate, gameCateCode, gameIds and gameName.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "gameCate")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "sysType")

    override fun toString(): String {
        return StringBuilder(48)
            .append("GeneratedJsonAdapter(")
            .append("NavGameInfoOutput.GameCate")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): NavGameInfoOutput.GameCate {
        var id: Long? = null
        var gameCate: String? = null
        var gameCateCode: String? = null
        var sysType: Int? = null
        var seq: Long? = null
        var addTime: Long? = null
        var updateTime: Long? = null
        var platformId: Long? = null
        var gameIds: String? = null
        var gameName: String? = null
        // One bit is cleared per property read; unread properties keep the constructor's defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null still counts as read: the local becomes null and its bit is cleared, so
            // null replaces any default. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    // 0xfffffffe is every bit except bit 0; each later branch clears the next bit
                    // up, ending with bit 9 for gameName.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    gameCate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    gameCateCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    sysType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    seq = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    addTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    updateTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    platformId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    gameIds = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    gameName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Both the unknown name and its value must be consumed, or the next selectName
                    // would land on the leftover value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 is -1 with its low ten bits cleared, so this holds only when all ten keys
        // appeared. Example: JSON with just id and gameName leaves mask0 = 0xfffffdfe, with bits 1
        // to 8 still set, and falls through to the reflective path, where those fields take
        // defaults.
        if (mask0 == 0xfffffc00.toInt()) {
            return NavGameInfoOutput.GameCate(
                id = id,
                gameCate = gameCate,
                gameCateCode = gameCateCode,
                sysType = sysType,
                seq = seq,
                addTime = addTime,
                updateTime = updateTime,
                platformId = platformId,
                gameIds = gameIds,
                gameName = gameName
            )
        }
        // The constructor takes the ten fields, then the mask as a primitive int, then a marker,
        // which the trailing null fills.
        val localConstructor: Constructor<NavGameInfoOutput.GameCate> = this.constructorRef
            ?: NavGameInfoOutput.GameCate::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            id,
            gameCate,
            gameCateCode,
            sysType,
            seq,
            addTime,
            updateTime,
            platformId,
            gameIds,
            gameName,
            mask0,
            null
        )
    }

    /**
     * Every key is written even when its value is null, with the null handed to the nullable
     * adapter; only a null object itself is refused.
     */
    override fun toJson(writer: JsonWriter, value_: NavGameInfoOutput.GameCate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("gameCate")
        nullableStringAdapter.toJson(writer, value_.gameCate)
        writer.name("gameCateCode")
        nullableStringAdapter.toJson(writer, value_.gameCateCode)
        writer.name("sysType")
        nullableIntAdapter.toJson(writer, value_.sysType)
        writer.name("seq")
        nullableLongAdapter.toJson(writer, value_.seq)
        writer.name("addTime")
        nullableLongAdapter.toJson(writer, value_.addTime)
        writer.name("updateTime")
        nullableLongAdapter.toJson(writer, value_.updateTime)
        writer.name("platformId")
        nullableLongAdapter.toJson(writer, value_.platformId)
        writer.name("gameIds")
        nullableStringAdapter.toJson(writer, value_.gameIds)
        writer.name("gameName")
        nullableStringAdapter.toJson(writer, value_.gameName)
        writer.endObject()
    }
}
