package org.sytavik.wbpalmstar.uex11818.base.data.local.entity

/**
 * The Vietnamese lottery's sub-plays, by the code the server gives them (a code that starts with
 * a digit is written with a leading underscore). [changeColorList] holds the prize rows (0 = the
 * special prize, 1 = the first, ...) whose numbers the play bets on, so a draw shows them in the
 * other colour; [OTHER] stands for every play without its own entry and bets on all rows.
 */
enum class SubPlayNameCode(val changeColorList: List<Int>) {
    L2SD((0..6).toList()),
    DDU(listOf(8)),
    DDB(listOf(0)),
    _3CDB(listOf(0)),
    _4CDB(listOf(0)),
    GDL2S(listOf(0)),
    DDDB(listOf(0)),
    DDD(listOf(0, 8)),
    DG7(listOf(7)),
    _3CD(listOf(7)),
    DGN(listOf(1)),
    _3CGN(listOf(1)),
    DDGN(listOf(1)),
    DU(listOf(0)),
    DI(listOf(0)),
    _3CDD(listOf(0, 7)),
    OTHER((0..8).toList()),
}

/** The sub-play of a server code ("3CDB" is [SubPlayNameCode._3CDB]); unknown or null is OTHER. */
fun String?.toSubPlayNameCode(): SubPlayNameCode =
    SubPlayNameCode.entries.firstOrNull { it.name.removePrefix("_") == this } ?: SubPlayNameCode.OTHER
