/*
 * Maps the pick status codes 0–3 to constants; fromInt returns null for a null or unknown code.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

enum class FifaPickStatus(val value: Int) {
    PENDING(0),
    WIN(1),
    LOSS(2),
    CANCELLED(3);

    companion object {
        fun fromInt(value: Int?): FifaPickStatus? {
            return values().find { it.value == value }
        }
    }
}
