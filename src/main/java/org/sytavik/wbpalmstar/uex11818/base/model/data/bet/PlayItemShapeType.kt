/*
 * Lists the looks of a play option and maps them to and from JSON as lower-case names.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.bet

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * 选项外观：普通矩形、带颜色的矩形、带号码的矩形
 */
enum class PlayItemShapeType {
    RECTANGLE,
    RECTANGLE_COLOR,
    RECTANGLE_NUMBER
    ;

    companion object {
        fun fromName(name: String): PlayItemShapeType? {
            return entries.associateBy { it.name }[name]
        }

        class Adapter {
            @FromJson
            fun fromJson(value: String): PlayItemShapeType {
                // Case-insensitive; unknown values fall back to RECTANGLE, like PlayItemModeType.
                return fromName(value.uppercase()) ?: RECTANGLE
            }

            /**
             * Writes the lower-case name, e.g. RECTANGLE_COLOR as "rectangle_color", which
             * fromJson reads back through uppercase().
             */
            @ToJson
            fun toJson(type: PlayItemShapeType): String {
                return type.name.lowercase()
            }
        }
    }
}
