/*
 * Pairs the value a cell starts from with the value it rolls to.
 */
package app.jackpot

data class ScrollInfo(var originalNum: String, val num: String)
