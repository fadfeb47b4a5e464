/*
 * Converts between JSON objects and Standing values with Moshi, using the same scheme as the group
 * adapter. Twelve known keys are matched by index, strings and integers go through two shared
 * delegate adapters, and a twelve-bit mask records which keys appeared. A complete object goes
 * straight to the primary constructor. A partial one goes through the reflected defaults
 * constructor, which is cached after the first lookup.
 */
package unnamed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StandingJsonAdapter(moshi: Moshi) : JsonAdapter<Standing>() {
    /**
     * Each name's index here equals its when branch and its bit number, so key i clears bit 1 shl
     * i. Adding a key means extending this list, the branches, the full-mask value and the
     * constructor signature together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("teamName", "teamIcon", "sort",
            "played", "wins", "draws", "losses", "goalsFor", "goalsAgainst", "goalDifference",
            "points", "teamEnSortName")

    /**
     * One string adapter serves teamName, teamIcon and teamEnSortName.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "teamName")

    /**
     * One boxed Integer adapter serves all nine numeric properties, so each of them can hold null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "sort")

    /**
     * Capacity 30 matches the 21-character prefix, the 8-character type name and the closing
     * bracket.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Standing").append(')')
    }

    @Volatile
    private var cachedConstructor: Constructor<Standing>? = null

    override fun fromJson(reader: JsonReader): Standing {
        var teamName: String? = null
        var teamIcon: String? = null
        var sort: Int? = null
        var played: Int? = null
        var wins: Int? = null
        var draws: Int? = null
        var losses: Int? = null
        var goalsFor: Int? = null
        var goalsAgainst: Int? = null
        var goalDifference: Int? = null
        var points: Int? = null
        var teamEnSortName: String? = null
        // Each property read clears its bit; any bit left set means that property takes its default value.
        var mask = -1
        reader.beginObject()
        // A repeated key overwrites the earlier value, and its bit is already clear.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    teamName = stringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    teamIcon = stringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    sort = integerAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    played = integerAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
                4 -> {
                    wins = integerAdapter.fromJson(reader)
                    mask = mask and (16.inv())
                }
                5 -> {
                    draws = integerAdapter.fromJson(reader)
                    mask = mask and (32.inv())
                }
                6 -> {
                    losses = integerAdapter.fromJson(reader)
                    mask = mask and (64.inv())
                }
                7 -> {
                    goalsFor = integerAdapter.fromJson(reader)
                    mask = mask and (128.inv())
                }
                8 -> {
                    goalsAgainst = integerAdapter.fromJson(reader)
                    mask = mask and (256.inv())
                }
                9 -> {
                    goalDifference = integerAdapter.fromJson(reader)
                    mask = mask and (512.inv())
                }
                10 -> {
                    points = integerAdapter.fromJson(reader)
                    mask = mask and (1024.inv())
                }
                // The last key uses bit 11 (2048), the highest bit that the full-mask check
                // expects.
                11 -> {
                    teamEnSortName = stringAdapter.fromJson(reader)
                    mask = mask and (2048.inv())
                }
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4096 is -1 with bits 0 to 11 cleared. If only teamEnSortName is absent, the mask ends
        // at -2048, and bit 11 makes that one property take its default.
        if (mask == -4096) {
            return Standing(teamName, teamIcon, sort, played, wins, draws, losses, goalsFor, goalsAgainst,
                    goalDifference, points, teamEnSortName)
        }
        // Some properties were absent: use the synthetic constructor that fills in defaults.
        val localConstructor: Constructor<Standing>? = cachedConstructor
        // The parameter list mirrors the twelve properties in order, then the Int mask and the
        // marker type. It must match the class's synthetic constructor, or getDeclaredConstructor
        // throws NoSuchMethodException.
        val constructor: Constructor<Standing> = localConstructor ?:
                Standing::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                        String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    cachedConstructor = it }
        // Passing the mask makes only the unseen properties take defaults, while a key that was
        // present but read as null stays null.
        return constructor.newInstance(teamName, teamIcon, sort, played, wins, draws, losses,
                goalsFor, goalsAgainst, goalDifference, points, teamEnSortName, mask, null)
    }

    override fun toJson(writer: JsonWriter, standing: Standing?) {
        if (standing == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to " +
                "write nullable values.")
        // Every property is written under its key, in the same order as the name table.
        writer.beginObject()
        writer.name("teamName")
        stringAdapter.toJson(writer, standing.teamName)
        writer.name("teamIcon")
        stringAdapter.toJson(writer, standing.teamIcon)
        writer.name("sort")
        integerAdapter.toJson(writer, standing.sort)
        writer.name("played")
        integerAdapter.toJson(writer, standing.played)
        writer.name("wins")
        integerAdapter.toJson(writer, standing.wins)
        writer.name("draws")
        integerAdapter.toJson(writer, standing.draws)
        writer.name("losses")
        integerAdapter.toJson(writer, standing.losses)
        writer.name("goalsFor")
        integerAdapter.toJson(writer, standing.goalsFor)
        writer.name("goalsAgainst")
        integerAdapter.toJson(writer, standing.goalsAgainst)
        writer.name("goalDifference")
        integerAdapter.toJson(writer, standing.goalDifference)
        writer.name("points")
        integerAdapter.toJson(writer, standing.points)
        writer.name("teamEnSortName")
        stringAdapter.toJson(writer, standing.teamEnSortName)
        writer.endObject()
    }
}
