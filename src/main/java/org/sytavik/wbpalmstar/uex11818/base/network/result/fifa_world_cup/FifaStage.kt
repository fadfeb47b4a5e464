/*
 * Maps stage codes to constants; fromInt falls back to GROUP for a null or unknown code.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

enum class FifaStage(val value: Int) {
    GROUP(1),
    KNOCKOUT(2);

    companion object {
        fun fromInt(value: Int?): FifaStage {
            return values().find { it.value == value } ?: GROUP
        }
    }
}
