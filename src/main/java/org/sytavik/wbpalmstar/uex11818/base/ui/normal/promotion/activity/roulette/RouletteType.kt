package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette

/** Where a roulette wheel is shown: the popup dialog or the full detail screen. */
enum class RouletteType { DIALOG, DETAIL_ACTIVITY }
