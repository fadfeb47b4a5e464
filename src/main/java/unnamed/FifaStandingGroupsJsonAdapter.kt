/*
 * Reads and writes FifaStandingGroups as a JSON object with the single key "standingGroups". The
 * list itself goes to an adapter that Moshi builds for List<StandingGroup>. fromJson records in a
 * bitmask whether the key was seen. It then picks either the plain constructor or a reflective
 * defaults constructor, which is looked up once and cached in constructorRef.
 */
package unnamed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FifaStandingGroupsJsonAdapter(

        moshi: Moshi

) : JsonAdapter<FifaStandingGroups>() {

    /**
     * selectName returns 0 for "standingGroups" and -1 for any other key; the fromJson loop skips
     * such keys along with their values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("standingGroups")

    private val listOfStandingGroupAdapter: JsonAdapter<List<StandingGroup>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            StandingGroup::class.java), emptySet(), "standingGroups")

    @Volatile
    private var constructorRef: Constructor<FifaStandingGroups>? = null

    override fun fromJson(reader: JsonReader): FifaStandingGroups {
        var standingGroups: List<StandingGroup>? = null
        // Bit 0 set means "standingGroups" has not been seen; reading the key clears it, even when
        // its value is JSON null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    standingGroups = listOfStandingGroupAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFEu.toInt()
                }
            }
        }
        reader.endObject()
        // The mask equals -2 only when the key was read, so the parsed value, possibly null, goes
        // straight to the constructor.
        if (mask == 0xFFFFFFFE.toInt()) {
            return FifaStandingGroups(standingGroups)
        } else {
            val localConstructorRef = this.constructorRef

            val constructor: Constructor<FifaStandingGroups> = if (localConstructorRef != null) this.constructorRef!! else {
                // Reached for input like {} where the mask stays -1. Set bit 0 tells the synthetic
                // constructor to apply the property default of null. The trailing null fills its
                // marker parameter.
                val newConstructor = FifaStandingGroups::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = newConstructor
                newConstructor
            }

            return constructor.newInstance(standingGroups, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FifaStandingGroups?) {
        // Null roots are rejected; callers wanting JSON null must use nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("standingGroups")
        listOfStandingGroupAdapter.toJson(writer, value.standingGroups)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(40).apply { append("GeneratedJsonAdapter(").append("FifaStandingGroups").append(')') }.toString()
    }
}
