/*
 * Names which side a vote picks, each paired with its string value.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.adapter

enum class VotePickSide(val value: String) {
    HOME("1"),
    AWAY("2"),
    NONE("");

    companion object
}
