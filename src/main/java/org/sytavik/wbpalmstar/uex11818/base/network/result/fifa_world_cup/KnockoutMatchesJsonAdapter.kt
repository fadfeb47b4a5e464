/*
 * Converts a JSON object with the keys R16, QF, SF, THIRD_PLACE and FINAL to and from
 * KnockoutMatches, and hands every list to one shared List<UpcomingMatch> adapter taken from the
 * Moshi instance. fromJson accepts keys in any order and records which ones appeared by clearing
 * bits in a mask. If all five appeared, it calls the plain constructor; otherwise it calls a
 * reflectively found constructor that takes the mask and fills in defaults. That constructor is
 * cached in a volatile field and reused after the first lookup. toJson writes all five keys every
 * time.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KnockoutMatchesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<KnockoutMatches>() {
    /**
     * The order of these names fixes the indexes that selectName returns, from 0 for R16 to 4 for
     * FINAL, and these match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "R16",
        "QF",
        "SF",
        "THIRD_PLACE",
        "FINAL",
    )

    /**
     * One adapter serves all five fields because they share the type List<UpcomingMatch>?.
     */
    private val listAdapter: JsonAdapter<List<UpcomingMatch>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UpcomingMatch::class.java),
            emptySet(), "r16")

    /**
     * Volatile, so a constructor cached by one thread is visible to other threads; a race only
     * costs a repeated lookup.
     */
    @Volatile
    private var constructorRef: Constructor<KnockoutMatches>? = null

    public override fun fromJson(reader: JsonReader): KnockoutMatches {
        var r16: List<UpcomingMatch>? = null
        var qf: List<UpcomingMatch>? = null
        var sf: List<UpcomingMatch>? = null
        var thirdPlace: List<UpcomingMatch>? = null
        var final: List<UpcomingMatch>? = null
        // All bits start set, and reading the key at option index n clears bit n, so after the
        // loop the low five bits mark the keys that were absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // R16
                    r16 = listAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is an explicit null, so a null
                    // counts as present.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // QF
                    qf = listAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // SF
                    sf = listAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // THIRD_PLACE
                    thirdPlace = listAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // FINAL
                    final = listAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with bits 0 to 4 cleared, which means every key was seen; JSON with
        // only R16 and FINAL leaves 0xffffffee, so the else branch runs.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return KnockoutMatches(
                r16,
                qf,
                sf,
                thirdPlace,
                final
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<KnockoutMatches> = this.constructorRef ?:
            KnockoutMatches::class.java.getDeclaredConstructor(List::class.java, List::class.java,
                    List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the constructor which arguments to replace with defaults, and null
            // fills the marker parameter.
            return localConstructor.newInstance(
                r16,
                qf,
                sf,
                thirdPlace,
                final,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: KnockoutMatches?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written even for null lists, so the output always contains every key.
        writer.name("R16")
        listAdapter.toJson(writer, value.r16)
        writer.name("QF")
        listAdapter.toJson(writer, value.qf)
        writer.name("SF")
        listAdapter.toJson(writer, value.sf)
        writer.name("THIRD_PLACE")
        listAdapter.toJson(writer, value.thirdPlace)
        writer.name("FINAL")
        listAdapter.toJson(writer, value.final)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(${"KnockoutMatches"})"
}
