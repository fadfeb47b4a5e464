/*
 * Names in-app jump targets; fromName matches the constant name, such as "PROMO_CODE", not its
 * type string, and returns null otherwise.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.local.entity

enum class InternalJump(val type: String) {
    MEMBER_LINE("member"),
    QUEST_CENTER("quest"),
    POINTS_MALL("points_mall"),
    PROMO_CODE("promo_code"),
    YU_E_BAO("yu_e_bao");

    companion object {
        fun fromName(type: String)= InternalJump.entries.associateBy { it.name }[type]
    }
}
