/*
 * Converts between JSON objects and StandingGroup values with Moshi. fromJson matches each key
 * against a fixed name table and reads its value with a delegate adapter for that type. It records
 * in a bit mask which of the four keys appeared. If all four appeared it calls the plain
 * constructor; otherwise it calls a reflected defaults constructor, which it looks up once and
 * keeps. toJson writes all four properties back under the same names.
 */
package unnamed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StandingGroupJsonAdapter(moshi: Moshi) : JsonAdapter<StandingGroup>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches below
     * must stay in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("groupCode", "groupName",
            "groupSort", "standings")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "groupCode")

    /**
     * Uses the boxed Integer type so the value can be null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "groupSort")

    /**
     * The element adapter for Standing comes from the same Moshi instance.
     */
    private val standingsAdapter: JsonAdapter<List<Standing>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Standing::class.java),
            emptySet(), "standings")

    /**
     * Capacity 35 is the exact length: 21 for the prefix, 13 for the type name and 1 for the
     * closing bracket.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("StandingGroup").append(')')
    }

    @Volatile
    private var cachedConstructor: Constructor<StandingGroup>? = null

    override fun fromJson(reader: JsonReader): StandingGroup {
        var groupCode: String? = null
        var groupName: String? = null
        var groupSort: Int? = null
        var standings: List<Standing>? = null
        // Each property read clears its bit; any bit left set means that property takes its default value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    groupCode = stringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    groupName = stringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    groupSort = integerAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    standings = standingsAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
                -1 -> {
                    // Keys outside the table are dropped with their values, so unknown fields do
                    // not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with bits 0 to 3 cleared, meaning every key was seen. With only groupCode and
        // standings present the mask is -10, and bits 1 and 2 send groupName and groupSort to
        // their defaults.
        if (mask == -16) {
            return StandingGroup(groupCode, groupName, groupSort, standings)
        }
        // Some properties were absent: use the synthetic constructor that fills in defaults.
        val localConstructor: Constructor<StandingGroup>? = cachedConstructor
        val constructor: Constructor<StandingGroup> = localConstructor ?:
                StandingGroup::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaObjectType,
                        List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    cachedConstructor = it }
        // The mask tells the constructor which arguments to replace with defaults, and the
        // trailing null fills the marker slot.
        return constructor.newInstance(groupCode, groupName, groupSort, standings, mask, null)
    }

    override fun toJson(writer: JsonWriter, group: StandingGroup?) {
        if (group == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to " +
                "write nullable values.")
        writer.beginObject()
        writer.name("groupCode")
        stringAdapter.toJson(writer, group.groupCode)
        writer.name("groupName")
        stringAdapter.toJson(writer, group.groupName)
        writer.name("groupSort")
        integerAdapter.toJson(writer, group.groupSort)
        writer.name("standings")
        standingsAdapter.toJson(writer, group.standings)
        writer.endObject()
    }
}
