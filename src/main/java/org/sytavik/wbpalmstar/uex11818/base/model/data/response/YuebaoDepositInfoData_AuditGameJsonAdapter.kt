/*
 * Reads and writes the JSON object for YuebaoDepositInfoData.AuditGame: seventeen nullable string
 * fields plus one non-null boolean, isSelected. fromJson reads the keys in any order into locals.
 * Each string field also gets a presence flag, so a key sent as an explicit null still overwrites
 * the default, while a missing key leaves it untouched. The object is built with the no-argument
 * constructor and then filled in. toJson writes all eighteen keys in their listed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for [YuebaoDepositInfoData.AuditGame].
 */
public class YuebaoDepositInfoData_AuditGameJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YuebaoDepositInfoData.AuditGame>() {
    /**
     * Each name's position is its selectName index, so "id" is 0 and "isSelected" is 17, and the
     * when branches in fromJson depend on this order. Any key not in the list returns -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "activityId",
            "activityType", "settingType", "gameCategory", "gameId", "platformId", "addTime",
            "firmType", "firmCode", "gameFirm", "auditGameCategory", "auditGameId", "auditType",
            "auditGameFirm", "auditShowMainClass", "category", "isSelected")

    /**
     * One adapter serves all seventeen string fields and accepts JSON null, which is why those
     * branches never throw.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * isSelected is the only field read with this non-null adapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSelected")

    public override fun fromJson(reader: JsonReader): YuebaoDepositInfoData.AuditGame {
        var id: String? = null
        var activityId: String? = null
        var activityType: String? = null
        var settingType: String? = null
        var gameCategory: String? = null
        var gameId: String? = null
        var platformId: String? = null
        var addTime: String? = null
        var firmType: String? = null
        var firmCode: String? = null
        var gameFirm: String? = null
        var auditGameCategory: String? = null
        var auditGameId: String? = null
        var auditType: String? = null
        var auditGameFirm: String? = null
        var auditShowMainClass: String? = null
        var category: String? = null
        var isSelected: Boolean? = null
        // Presence flags: nullable fields are only assigned when their key appeared
        var idSet = false
        var activityIdSet = false
        var activityTypeSet = false
        var settingTypeSet = false
        var gameCategorySet = false
        var gameIdSet = false
        var platformIdSet = false
        var addTimeSet = false
        var firmTypeSet = false
        var firmCodeSet = false
        var gameFirmSet = false
        var auditGameCategorySet = false
        var auditGameIdSet = false
        var auditTypeSet = false
        var auditGameFirmSet = false
        var auditShowMainClassSet = false
        var categorySet = false
        reader.beginObject()
        // When a key repeats, its last occurrence wins, because each branch simply overwrites its
        // local and sets its flag again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                1 -> {
                    activityId = nullableStringAdapter.fromJson(reader)
                    activityIdSet = true
                }
                2 -> {
                    activityType = nullableStringAdapter.fromJson(reader)
                    activityTypeSet = true
                }
                3 -> {
                    settingType = nullableStringAdapter.fromJson(reader)
                    settingTypeSet = true
                }
                4 -> {
                    gameCategory = nullableStringAdapter.fromJson(reader)
                    gameCategorySet = true
                }
                5 -> {
                    gameId = nullableStringAdapter.fromJson(reader)
                    gameIdSet = true
                }
                6 -> {
                    platformId = nullableStringAdapter.fromJson(reader)
                    platformIdSet = true
                }
                7 -> {
                    addTime = nullableStringAdapter.fromJson(reader)
                    addTimeSet = true
                }
                8 -> {
                    firmType = nullableStringAdapter.fromJson(reader)
                    firmTypeSet = true
                }
                9 -> {
                    firmCode = nullableStringAdapter.fromJson(reader)
                    firmCodeSet = true
                }
                10 -> {
                    gameFirm = nullableStringAdapter.fromJson(reader)
                    gameFirmSet = true
                }
                11 -> {
                    auditGameCategory = nullableStringAdapter.fromJson(reader)
                    auditGameCategorySet = true
                }
                12 -> {
                    auditGameId = nullableStringAdapter.fromJson(reader)
                    auditGameIdSet = true
                }
                13 -> {
                    auditType = nullableStringAdapter.fromJson(reader)
                    auditTypeSet = true
                }
                14 -> {
                    auditGameFirm = nullableStringAdapter.fromJson(reader)
                    auditGameFirmSet = true
                }
                15 -> {
                    auditShowMainClass = nullableStringAdapter.fromJson(reader)
                    auditShowMainClassSet = true
                }
                16 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    categorySet = true
                }
                17 -> {
                    // {"isSelected":null} fails with an exception naming the property and key,
                    // while an object without "isSelected" keeps the constructor's default.
                    isSelected = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isSelected", "isSelected", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value are both skipped, which leaves the reader positioned
                    // at the next name, or at the end of the object.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":null,"gameId":"7","extra":1} sets id to null, because idSet is true,
        // and gameId to "7". It skips "extra" and leaves the other fifteen fields at their
        // defaults.
        return YuebaoDepositInfoData.AuditGame().apply {
            if (idSet) {
                this.id = id
            }
            if (activityIdSet) {
                this.activityId = activityId
            }
            if (activityTypeSet) {
                this.activityType = activityType
            }
            if (settingTypeSet) {
                this.settingType = settingType
            }
            if (gameCategorySet) {
                this.gameCategory = gameCategory
            }
            if (gameIdSet) {
                this.gameId = gameId
            }
            if (platformIdSet) {
                this.platformId = platformId
            }
            if (addTimeSet) {
                this.addTime = addTime
            }
            if (firmTypeSet) {
                this.firmType = firmType
            }
            if (firmCodeSet) {
                this.firmCode = firmCode
            }
            if (gameFirmSet) {
                this.gameFirm = gameFirm
            }
            if (auditGameCategorySet) {
                this.auditGameCategory = auditGameCategory
            }
            if (auditGameIdSet) {
                this.auditGameId = auditGameId
            }
            if (auditTypeSet) {
                this.auditType = auditType
            }
            if (auditGameFirmSet) {
                this.auditGameFirm = auditGameFirm
            }
            if (auditShowMainClassSet) {
                this.auditShowMainClass = auditShowMainClass
            }
            if (categorySet) {
                this.category = category
            }
            // The elvis operator keeps the default whenever "isSelected" was absent.
            this.isSelected = isSelected ?: this.isSelected
        }
    }

    public override fun toJson(writer: JsonWriter, value: YuebaoDepositInfoData.AuditGame?) {
        // A null object is rejected here; callers that need to write null wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eighteen keys are written even when their values are null. Whether a null value is
        // emitted or its name dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("activityId")
        nullableStringAdapter.toJson(writer, value.activityId)
        writer.name("activityType")
        nullableStringAdapter.toJson(writer, value.activityType)
        writer.name("settingType")
        nullableStringAdapter.toJson(writer, value.settingType)
        writer.name("gameCategory")
        nullableStringAdapter.toJson(writer, value.gameCategory)
        writer.name("gameId")
        nullableStringAdapter.toJson(writer, value.gameId)
        writer.name("platformId")
        nullableStringAdapter.toJson(writer, value.platformId)
        writer.name("addTime")
        nullableStringAdapter.toJson(writer, value.addTime)
        writer.name("firmType")
        nullableStringAdapter.toJson(writer, value.firmType)
        writer.name("firmCode")
        nullableStringAdapter.toJson(writer, value.firmCode)
        writer.name("gameFirm")
        nullableStringAdapter.toJson(writer, value.gameFirm)
        writer.name("auditGameCategory")
        nullableStringAdapter.toJson(writer, value.auditGameCategory)
        writer.name("auditGameId")
        nullableStringAdapter.toJson(writer, value.auditGameId)
        writer.name("auditType")
        nullableStringAdapter.toJson(writer, value.auditType)
        writer.name("auditGameFirm")
        nullableStringAdapter.toJson(writer, value.auditGameFirm)
        writer.name("auditShowMainClass")
        nullableStringAdapter.toJson(writer, value.auditShowMainClass)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value.isSelected)
        writer.endObject()
    }

    /**
     * The returned label names the model type, so logs can tell this adapter apart from others.
     */
    public override fun toString(): String {
        return "GeneratedJsonAdapter(${"YuebaoDepositInfoData.AuditGame"})"
    }
}
