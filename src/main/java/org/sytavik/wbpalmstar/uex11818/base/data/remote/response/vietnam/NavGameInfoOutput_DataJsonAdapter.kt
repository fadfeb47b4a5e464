/*
 * Converts NavGameInfoOutput.Data to and from a JSON object holding a list of games, a list of
 * game categories and a userHotGameConf object. Each value is passed to an adapter fetched from
 * Moshi at construction. Two of these are for list types built with Types, so each element is
 * decoded by the adapter for Game or GameCate. fromJson flags which keys appear and assigns only
 * those onto a new NavGameInfoOutput.Data, keeping the defaults for the rest. toJson writes the
 * three keys in the order they are listed in options.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [JsonAdapter] for [NavGameInfoOutput.Data].
 *
 * @see NavGameInfoOutput.Data
 *
 */
class NavGameInfoOutput_DataJsonAdapter(moshi: Moshi) : JsonAdapter<NavGameInfoOutput.Data>() {

    /**
     * These JSON keys match the property names; indices 0 to 2 drive the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "games",
        "gameCates",
        "userHotGameConf"
    )

    /**
     * A MutableList with Game as its type argument describes a JSON array of Game objects, and
     * Moshi's list adapter turns a JSON null into a null list.
     */
    private val nullableMutableListOfGameAdapter: JsonAdapter<List<NavGameInfoOutput.Game>?> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, NavGameInfoOutput.Game::class.java),
            emptySet(),
            "games"
        )

    private val nullableMutableListOfGameCateAdapter: JsonAdapter<List<NavGameInfoOutput.GameCate>?> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, NavGameInfoOutput.GameCate::class.java),
            emptySet(),
            "gameCates"
        )

    /**
     * userHotGameConf is a single object, not a list, so a plain class type is enough.
     */
    private val nullableUserHotGameAdapter: JsonAdapter<NavGameInfoOutput.UserHotGame?> =
        moshi.adapter(NavGameInfoOutput.UserHotGame::class.java, emptySet(), "userHotGameConf")

    override fun toString(): String = "GeneratedJsonAdapter(" + "NavGameInfoOutput.Data" + ")"

    override fun fromJson(reader: JsonReader): NavGameInfoOutput.Data {
        var games: List<NavGameInfoOutput.Game>? = null
        var gameCates: List<NavGameInfoOutput.GameCate>? = null
        var userHotGameConf: NavGameInfoOutput.UserHotGame? = null
        // There is one flag per key, recording presence so that a JSON null still overwrites the
        // default.
        var set0 = false
        var set1 = false
        var set2 = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key's value is skipped whole, including any nested arrays or
                    // objects, which keeps the reader aligned with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An empty array yields an empty list, while a missing key leaves set0 false
                    // and games unassigned.
                    games = nullableMutableListOfGameAdapter.fromJson(reader)
                    set0 = true
                }
                1 -> {
                    gameCates = nullableMutableListOfGameCateAdapter.fromJson(reader)
                    set1 = true
                }
                2 -> {
                    userHotGameConf = nullableUserHotGameAdapter.fromJson(reader)
                    set2 = true
                }
            }
        }
        reader.endObject()
        // Example: {"games": [], "gameCates": null} gives an empty games list and a null
        // gameCates, and userHotGameConf stays as Data() sets it.
        return NavGameInfoOutput.Data().apply {
            if (set0) {
                this.games = games
            }
            if(set1) {
                this.gameCates = gameCates
            }
            if(set2) {
                this.userHotGameConf = userHotGameConf
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: NavGameInfoOutput.Data?) {
        if (value_ == null) {
            // Null Data is rejected here; callers that need null output should use nullSafe().
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("games")
        nullableMutableListOfGameAdapter.toJson(writer, value_.games)
        writer.name("gameCates")
        nullableMutableListOfGameCateAdapter.toJson(writer, value_.gameCates)
        writer.name("userHotGameConf")
        nullableUserHotGameAdapter.toJson(writer, value_.userHotGameConf)
        writer.endObject()
    }

}
