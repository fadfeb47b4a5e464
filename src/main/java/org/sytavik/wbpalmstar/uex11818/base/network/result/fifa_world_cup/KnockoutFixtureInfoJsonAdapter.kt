/*
 * Converts KnockoutFixtureInfo to and from JSON through two nested Moshi adapters, one for the
 * matches list and one for knockoutMatches, built once per adapter instance. fromJson clears bit 0
 * of mask0 when it reads matches and bit 1 when it reads knockoutMatches. It then calls the plain
 * constructor if both appeared, or the cached reflective default-argument constructor if not.
 * toJson always writes both keys in the same order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KnockoutFixtureInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<KnockoutFixtureInfo>() {

    /**
     * Indices 0 and 1 returned by selectName follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("matches", "knockoutMatches")

    private val nullableListOfNullableUpcomingMatchAdapter: JsonAdapter<List<UpcomingMatch?>?> = moshi.adapter<List<UpcomingMatch?>?>(Types.newParameterizedType(List::class.java, UpcomingMatch::class.java), emptySet(), "matches")

    private val nullableKnockoutMatchesAdapter: JsonAdapter<KnockoutMatches?> = moshi.adapter<KnockoutMatches?>(KnockoutMatches::class.java, emptySet(), "knockoutMatches")

    /**
     * 41 is 21 for the prefix, plus 19 for KnockoutFixtureInfo, plus 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(").append("KnockoutFixtureInfo").append(')') }

    @Volatile
    private var constructorRef: Constructor<KnockoutFixtureInfo>? = null

    override fun fromJson(reader: JsonReader): KnockoutFixtureInfo {
        var matches: List<UpcomingMatch?>? = null
        var knockoutMatches: KnockoutMatches? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    matches = nullableListOfNullableUpcomingMatchAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    knockoutMatches = nullableKnockoutMatchesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                else -> {}
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits were cleared. For example, JSON holding only matches
        // leaves 0xfffffffe, and bit 1 then makes the reflective path use the default for
        // knockoutMatches.
        if (mask0 == 0xfffffffc.toInt()) {
            return KnockoutFixtureInfo(
                matches = matches,
                knockoutMatches = knockoutMatches,
            )
        } else {
            val localConstructor = this.constructorRef ?:
                KnockoutFixtureInfo::class.java.getDeclaredConstructor(
                    List::class.java,
                    KnockoutMatches::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The constructor's two extra parameters are the mask, typed as Integer.TYPE, and the
            // marker, which is passed as null.
            return localConstructor.newInstance(
                matches,
                knockoutMatches,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: KnockoutFixtureInfo?) {
        // Null values are rejected, so callers that may pass null must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("matches")
        nullableListOfNullableUpcomingMatchAdapter.toJson(writer, value.matches)
        writer.name("knockoutMatches")
        nullableKnockoutMatchesAdapter.toJson(writer, value.knockoutMatches)
        writer.endObject()
    }
}
