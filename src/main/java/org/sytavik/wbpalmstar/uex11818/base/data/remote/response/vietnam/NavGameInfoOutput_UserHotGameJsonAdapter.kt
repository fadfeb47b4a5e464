/*
 * Converts between JSON objects and NavGameInfoOutput.UserHotGame, whose no-argument constructor
 * and mutable id, userId and gameId let fromJson build the object after reading. Each matched key
 * decodes its value and sets a flag. After the object closes, only flagged properties are
 * assigned, so absent keys keep the constructor's initial values. toJson writes all three keys in
 * order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NavGameInfoOutput_UserHotGameJsonAdapter(moshi: Moshi) : JsonAdapter<NavGameInfoOutput.UserHotGame>() {
    /**
     * Index order matches the when branches: 0 is id, 1 is userId, 2 is gameId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "gameId")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "gameId")

    override fun toString(): String {
        return StringBuilder(51)
            .append("GeneratedJsonAdapter(")
            .append("NavGameInfoOutput.UserHotGame")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): NavGameInfoOutput.UserHotGame {
        var id: Long? = null
        var userId: Long? = null
        var gameId: String? = null
        // These flags separate a missing key from an explicit JSON null: {"id":null} sets id_Set
        // and assigns null, while {} leaves id as constructed.
        var id_Set = false
        var userId_Set = false
        var gameId_Set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    id_Set = true
                }
                1 -> {
                    userId = nullableLongAdapter.fromJson(reader)
                    userId_Set = true
                }
                2 -> {
                    gameId = nullableStringAdapter.fromJson(reader)
                    gameId_Set = true
                }
                -1 -> {
                    // Consumes both the unknown name and its value so reading resumes at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // Assignment happens only after the whole object is read, so key order in the JSON does
        // not matter.
        return NavGameInfoOutput.UserHotGame().apply {
            if (id_Set) {
                this.id = id
            }
            if (userId_Set) {
                this.userId = userId
            }
            if (gameId_Set) {
                this.gameId = gameId
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: NavGameInfoOutput.UserHotGame?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value_.userId)
        writer.name("gameId")
        nullableStringAdapter.toJson(writer, value_.gameId)
        writer.endObject()
    }
}
