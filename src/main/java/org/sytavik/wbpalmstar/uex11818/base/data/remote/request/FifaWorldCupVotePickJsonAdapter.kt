/*
 * Converts FifaWorldCupVotePick to and from a JSON object holding two required strings, matchId
 * and pickSide. fromJson accepts the names in any order, throws on an explicit null and skips
 * unknown names. After the object closes, it throws if either name never appeared. toJson writes
 * both strings.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FifaWorldCupVotePickJsonAdapter(moshi: Moshi) : JsonAdapter<FifaWorldCupVotePick>() {
    private val options: JsonReader.Options = JsonReader.Options.of("matchId", "pickSide")
    /**
     * Both fields share this one String adapter because they have the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "matchId")

    override fun fromJson(reader: JsonReader): FifaWorldCupVotePick {
        reader.beginObject()
        var matchId: String? = null
        var pickSide: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails here; this is a separate error from the
                    // missing-property error raised after the loop.
                    matchId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("matchId", "matchId", reader)
                }

                1 -> {
                    pickSide = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pickSide", "pickSide", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are detected only after endObject, so {"matchId":"7"} is read fully and
        // then fails on pickSide; a repeated name keeps its last value.
        return FifaWorldCupVotePick(
            matchId = matchId ?: throw Util.missingProperty("matchId", "matchId", reader),
            pickSide = pickSide ?: throw Util.missingProperty("pickSide", "pickSide", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: FifaWorldCupVotePick?) {
        // Null input throws, so nullable values need the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("matchId")
        stringAdapter.toJson(writer, value_.matchId)
        writer.name("pickSide")
        stringAdapter.toJson(writer, value_.pickSide)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FifaWorldCupVotePick)"
}
