/*
 * Lists the bet input modes, choosing or typing, and provides a Moshi adapter that writes them as
 * lowercase strings and reads them back case-insensitively.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.bet

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * 投注模式
 */
enum class PlayItemModeType {
    CHOOSE,
    INPUT
    ;

    companion object {
        fun fromName(name: String): PlayItemModeType? {
            // Matches names exactly and case-sensitively; returns null for unknown names.
            return entries.associateBy { it.name }[name]
        }

        class Adapter {
            @FromJson
            fun fromJson(value: String): PlayItemModeType {
                // For example, "input" maps to INPUT, while an unrecognised value such as "x"
                // falls back to CHOOSE instead of failing.
                return fromName(value.uppercase()) ?: CHOOSE
            }

            @ToJson
            fun toJson(type: PlayItemModeType): String {
                return type.name.lowercase()
            }
        }
    }
}
