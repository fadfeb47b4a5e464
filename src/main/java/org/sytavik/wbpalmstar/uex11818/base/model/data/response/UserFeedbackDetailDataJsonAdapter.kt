/*
 * Converts UserFeedbackDetailData to and from JSON with Moshi. fromJson reads one object field by
 * field into local nullable variables, then builds the instance; toJson writes every property back
 * under the same names. The adapters built in the constructor are shared by both directions. A bit
 * mask records which of the two defaulted time fields were present, and that mask decides whether
 * the normal constructor or the synthetic defaults constructor is used.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserFeedbackDetailDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserFeedbackDetailData>() {
    /**
     * The order of these names matters: selectName returns the index into this list, and the when
     * branches in fromJson are keyed on those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "userName", "platformId", "feedbackCode", "type", "content", "addTime", "lastFeedbackTime", "status", "track")

    /**
     * Reused for id, userId, type, status and track; a null result from it is turned into an
     * unexpectedNull error by the callers.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userName")

    private val numberAdapter: JsonAdapter<Number> = moshi.adapter(Number::class.java, emptySet(), "platformId")

    /**
     * The only nullable adapter here, so a JSON null for addTime or lastFeedbackTime is stored as
     * null instead of raising an error.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
		Long::class.javaObjectType, emptySet(), "addTime")

    /**
     * Caches the synthetic defaults constructor after the first lookup; the volatile write lets
     * other threads see it, and a race between threads only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UserFeedbackDetailData>? = null

    override fun fromJson(reader: JsonReader): UserFeedbackDetailData {
        var id: Int? = null
        var userId: Int? = null
        var userName: String? = null
        var platformId: Number? = null
        var feedbackCode: String? = null
        var type: Int? = null
        var content: String? = null
        var addTime: Long? = null
        var lastFeedbackTime: Long? = null
        var status: Int? = null
        var track: Int? = null
        // Starts with every bit set; bit 7 (0x80) is cleared when addTime is read and bit 8
        // (0x100) when lastFeedbackTime is read, matching their parameter positions.
        var mask_0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Duplicate names simply overwrite the earlier value, since each branch assigns
            // without checking.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    userId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                }
                2 -> {
                    userName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName", "userName", reader)
                }
                3 -> {
                    platformId = this.numberAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platformId", "platformId", reader)
                }
                4 -> {
                    feedbackCode = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feedbackCode", "feedbackCode", reader)
                }
                5 -> {
                    type = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                6 -> {
                    content = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                }
                7 -> {
					addTime = this.nullableLongAdapter.fromJson(reader)
					// The bit is cleared even when the value read is null, so an explicit JSON
					// null counts as present and overrides the default.
					mask_0 = mask_0 and 0x80.inv()
				}
                8 -> {
					lastFeedbackTime = this.nullableLongAdapter.fromJson(reader)
					mask_0 = mask_0 and 0x100.inv()
				}
                9 -> {
                    status = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                }
                10 -> {
                    track = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("track", "track", reader)
                }
            }
        }
        reader.endObject()
        // Only when both time fields were seen does the mask equal -1 with bits 7 and 8 cleared;
        // if, say, only addTime came in, the mask is 0xFFFFFEFF, this test fails and the
        // reflective path runs.
        if (mask_0 == 0xFFFFFE7F.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
			@Suppress("UNCHECKED_CAST")
            return UserFeedbackDetailData(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
                userName = userName ?: throw Util.missingProperty("userName", "userName", reader),
                platformId = platformId ?: throw Util.missingProperty("platformId", "platformId", reader),
                feedbackCode = feedbackCode ?: throw Util.missingProperty("feedbackCode", "feedbackCode", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader),
                addTime = addTime,
				lastFeedbackTime = lastFeedbackTime,
                status = status ?: throw Util.missingProperty("status", "status", reader),
                track = track ?: throw Util.missingProperty("track", "track", reader)
			)
		}

        // Reflectively invoke the synthetic defaults constructor, which will assign defaults to absent primitive parameters
        val localConstructor: Constructor<UserFeedbackDetailData> = this.constructorRef ?:
        UserFeedbackDetailData::class.java.getDeclaredConstructor(
			Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
			String::class.java, Number::class.java, String::class.java,
			Int::class.javaPrimitiveType, String::class.java, Long::class.javaObjectType,
			Long::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
			Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {this.constructorRef = it}
        // The mask tells the synthetic constructor which arguments to replace with their declared
        // defaults, so the null passed for an absent time field is ignored; required fields still
        // throw missingProperty before the call.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            userId ?: throw Util.missingProperty("userId", "userId", reader),
            userName ?: throw Util.missingProperty("userName", "userName", reader),
            platformId ?: throw Util.missingProperty("platformId", "platformId", reader),
            feedbackCode ?: throw Util.missingProperty("feedbackCode", "feedbackCode", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            content ?: throw Util.missingProperty("content", "content", reader),
            addTime,
			lastFeedbackTime,
            status ?: throw Util.missingProperty("status", "status", reader),
            track ?: throw Util.missingProperty("track", "track", reader),
            mask_0,
            null
        )
    }

    /**
     * Writes all eleven names in a fixed order; the null check exists because this adapter is not
     * null-safe unless wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: UserFeedbackDetailData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("userId")
        this.intAdapter.toJson(writer, value.userId)
        writer.name("userName")
        this.stringAdapter.toJson(writer, value.userName)
        writer.name("platformId")
        this.numberAdapter.toJson(writer, value.platformId)
        writer.name("feedbackCode")
        this.stringAdapter.toJson(writer, value.feedbackCode)
        writer.name("type")
        this.intAdapter.toJson(writer, value.type)
        writer.name("content")
        this.stringAdapter.toJson(writer, value.content)
        writer.name("addTime")
        this.nullableLongAdapter.toJson(writer, value.addTime)
		writer.name("lastFeedbackTime")
		this.nullableLongAdapter.toJson(writer, value.lastFeedbackTime)
        writer.name("status")
        this.intAdapter.toJson(writer, value.status)
        writer.name("track")
        this.intAdapter.toJson(writer, value.track)
        writer.endObject()
    }

    /**
     * Gives a readable name for the adapter in Moshi error messages and debugging output.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("UserFeedbackDetailData").append(')')
    }
}
