/*
 * Reads and writes UserNoticeOutput.Data, one notice row with twelve fields such as id, title,
 * content and isRead. Three adapters, for Long, Int and String, cover all twelve: id and addDate
 * go through the Long one, five numeric fields through the Int one, and five text fields through
 * the String one. fromJson keeps each value in a local plus a set flag, then copies only the
 * flagged values into a new Data. toJson writes every field in the same order as options.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GeneratedJsonAdapter
 */
class UserNoticeOutput_DataJsonAdapter(
        moshi: Moshi
) : JsonAdapter<UserNoticeOutput.Data>() {
    /**
     * Positions 0 through 11 must match the when branches in fromJson; inserting a name in the
     * middle shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "userName", "addDate",
            "title", "content", "isRead", "noticeType", "msgShowType", "platformId", "operatorName", "noticeTag")

    /**
     * Reused for both id and addDate; a Long covers numbers beyond the Int range, which the Int
     * adapter would reject.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            setOf(), "id")

    /**
     * Serves userId, isRead, noticeType, msgShowType and platformId; a value like 1.5 or a number
     * above 2147483647 fails here with a Moshi data exception.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            setOf(), "userId")

    /**
     * Shared by userName, title, content, operatorName and noticeTag.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            setOf(), "userName")

    override fun toString(): String = "GeneratedJsonAdapter(" + "UserNoticeOutput.Data" + ")"

    override fun fromJson(reader: JsonReader): UserNoticeOutput.Data {
        var id: Long? = null
        var userId: Int? = null
        var userName: String? = null
        var addDate: Long? = null
        var title: String? = null
        var content: String? = null
        var isRead: Int? = null
        var noticeType: Int? = null
        var msgShowType: Int? = null
        var platformId: Int? = null
        var operatorName: String? = null
        var noticeTag: String? = null
        // Each flag turns 1 only when its key appears, even with a null value; e.g.
        // {"id":7,"title":null} sets id to 7 and title to null, while the other ten properties
        // keep what Data() gives them.
        var id_set = 0
        var userId_set = 0
        var userName_set = 0
        var addDate_set = 0
        var title_set = 0
        var content_set = 0
        var isRead_set = 0
        var noticeType_set = 0
        var msgShowType_set = 0
        var platformId_set = 0
        var operatorName_set = 0
        var noticeTag_set = 0
        reader.beginObject()
        while (reader.hasNext())
        {
            when (reader.selectName(this.options))
            {
                // A repeated key is read again and the later value wins, since the local is simply
                // overwritten.
                0 -> {
                    id = this.nullableLongAdapter.fromJson(reader)
                    id_set = 1
                }
                1 -> {
                    userId = this.nullableIntAdapter.fromJson(reader)
                    userId_set = 1
                }
                2 -> {
                    userName = this.nullableStringAdapter.fromJson(reader)
                    userName_set = 1
                }
                3 -> {
                    addDate = this.nullableLongAdapter.fromJson(reader)
                    addDate_set = 1
                }
                4 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    title_set = 1
                }
                5 -> {
                    content = this.nullableStringAdapter.fromJson(reader)
                    content_set = 1
                }
                6 -> {
                    isRead = this.nullableIntAdapter.fromJson(reader)
                    isRead_set = 1
                }
                7 -> {
                    noticeType = this.nullableIntAdapter.fromJson(reader)
                    noticeType_set = 1
                }
                8 -> {
                    msgShowType = this.nullableIntAdapter.fromJson(reader)
                    msgShowType_set = 1
                }
                9 -> {
                    platformId = this.nullableIntAdapter.fromJson(reader)
                    platformId_set = 1
                }
                10 -> {
                    operatorName = this.nullableStringAdapter.fromJson(reader)
                    operatorName_set = 1
                }
                11 -> {
                    noticeTag = this.nullableStringAdapter.fromJson(reader)
                    noticeTag_set = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the unknown value whole, nested objects included, so the next
                    // hasNext sees the following name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Assignment happens only after the whole object is read, so a failure midway never yields
        // a half-filled Data.
        return UserNoticeOutput.Data()
                .also  { result ->
                    if (id_set != 0) { result.id = id }
                    if (userId_set != 0) { result.userId = userId }
                    if (userName_set != 0) { result.userName = userName }
                    if (addDate_set != 0) { result.addDate = addDate }
                    if (title_set != 0) { result.title = title }
                    if (content_set != 0) { result.content = content }
                    if (isRead_set != 0) { result.isRead = isRead }
                    if (noticeType_set != 0) { result.noticeType = noticeType }
                    if (msgShowType_set != 0) { result.msgShowType = msgShowType }
                    if (platformId_set != 0) { result.platformId = platformId }
                    if (operatorName_set != 0) { result.operatorName = operatorName }
                    if (noticeTag_set != 0) { result.noticeTag = noticeTag }
                }
    }

    override fun toJson(
            writer: JsonWriter,
            value_: UserNoticeOutput.Data?
    ) {
        // Refuses a null Data outright; the nullSafe wrapper named in the message is how null gets
        // written instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All twelve names are written every time; null properties go out through the nullable
        // adapters as JSON null, subject to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        this.nullableLongAdapter.toJson(writer, value_.id)
        writer.name("userId")
        this.nullableIntAdapter.toJson(writer, value_.userId)
        writer.name("userName")
        this.nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("addDate")
        this.nullableLongAdapter.toJson(writer, value_.addDate)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("content")
        this.nullableStringAdapter.toJson(writer, value_.content)
        writer.name("isRead")
        this.nullableIntAdapter.toJson(writer, value_.isRead)
        writer.name("noticeType")
        this.nullableIntAdapter.toJson(writer, value_.noticeType)
        writer.name("msgShowType")
        this.nullableIntAdapter.toJson(writer, value_.msgShowType)
        writer.name("platformId")
        this.nullableIntAdapter.toJson(writer, value_.platformId)
        writer.name("operatorName")
        this.nullableStringAdapter.toJson(writer, value_.operatorName)
        writer.name("noticeTag")
        this.nullableStringAdapter.toJson(writer, value_.noticeTag)
        writer.endObject()
    }
}
