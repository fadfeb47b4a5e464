package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule

/**
 * The Chinese name of a zodiac code of the six-mark (lhc) config ("RAT" gives 鼠); codes it does
 * not know, and the empty code, give "".
 */
fun String.toChineseAnimalYearName(): String = when (this) {
    "RAT" -> "鼠"
    "OX" -> "牛"
    "TIGER" -> "虎"
    "RABBIT" -> "兔"
    "DRAGON" -> "龙"
    "SNAKE" -> "蛇"
    "HORSE" -> "马"
    "GOAT" -> "羊"
    "MONKEY" -> "猴"
    "ROOSTER" -> "鸡"
    "DOG" -> "狗"
    "PIG" -> "猪"
    else -> ""
}
