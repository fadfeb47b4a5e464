/*
 * Converts a JSON object holding cateName and gameList to and from GameAddition. The two fields
 * are treated differently: gameList must be present and non-null, while cateName may be null or
 * absent, and when it is absent the constructor's default applies. fromJson records absence in a
 * bit mask. When cateName was missing, it calls Kotlin's default-argument constructor, found by
 * reflection and cached in constructorRef; otherwise it calls the constructor directly.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GameAdditionJsonAdapter(moshi: Moshi) : JsonAdapter<GameAddition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cateName",
            "gameList")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "cateName")

    /**
     * Element decoding goes to whatever adapter this Moshi instance supplies for Game.
     */
    private val listOfGameAdapter: JsonAdapter<List<Game>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Game::class.java), emptySet(),
                    "gameList")

    /**
     * Volatile, so a constructor cached by one thread is visible to others; two threads making
     * their first fromJson call at once may each look it up and store an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<GameAddition>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("GameAddition")
        append(')')
    }

    override fun fromJson(reader: JsonReader): GameAddition {
        var cateName: String? = null
        var gameList: List<Game>? = null
        // Bit 0 cleared once cateName was read; otherwise its default value is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cateName = nullableStringAdapter.fromJson(reader)
                    // Masking with 0xfffffffe clears bit 0, taking mask0 from -1 to -2; -2
                    // therefore means cateName appeared, even if its value was a JSON null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // A JSON null for gameList throws here immediately, reporting the reader's path; a
                // missing gameList is caught only after the loop.
                1 -> gameList = listOfGameAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("gameList", "gameList", reader)
            }
        }
        reader.endObject()
        // mask0 equals -2 when the only defaultable parameter was supplied, so the plain
        // constructor is enough and no reflection is used.
        if (mask0 == 0xfffffffe.toInt()) {
            return GameAddition(
                    cateName = cateName,
                    gameList = gameList ?: throw Util.missingProperty("gameList", "gameList", reader)
            )
        } else {
            // Kotlin's default-argument constructor takes the parameters, then an Int mask, then a
            // marker, and each set bit makes it use that parameter's default. Here mask0 is still
            // -1, so cateName's default replaces the null passed in.
            val localConstructor: Constructor<GameAddition> = this.constructorRef
                    ?: GameAddition::class.java.getDeclaredConstructor(String::class.java,
                            List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    cateName,
                    gameList ?: throw Util.missingProperty("gameList", "gameList", reader),
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GameAddition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cateName")
        nullableStringAdapter.toJson(writer, value_.cateName)
        writer.name("gameList")
        listOfGameAdapter.toJson(writer, value_.gameList)
        writer.endObject()
    }
}
