/*
 * Match tags keyed by integer code; fromValue maps null or unknown codes, such as 5, to NONE.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.adapter.content

enum class FifaMatchTag(val value: Int) {
    HOT(1),
    NEWBIE(2),
    HIGH_ODDS(3),
    NONE(0);

    companion object {
        fun fromValue(value: Int?): FifaMatchTag =
            entries.firstOrNull { it.value == value } ?: NONE
    }
}
