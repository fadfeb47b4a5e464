/*
 * Maps integer switch states to named statuses.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.enum_

enum class SwitchStatus(
    val value: Int
) {
    CLOSE(value = 0),
    OPEN(value = 1),
    MAINTENANCE(value = 2),
    ;

    companion object {
        /**
         * Unknown values fall back to CLOSE, so 5 returns CLOSE.
         */
        fun fromValue(value: Int): SwitchStatus =
            SwitchStatus.entries.associateBy { it.value }[value] ?: CLOSE
    }
}
