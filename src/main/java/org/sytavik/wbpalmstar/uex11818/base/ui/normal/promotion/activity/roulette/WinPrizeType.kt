package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette

/** What the roulette's win dialog announces: a drawn prize, or the reached withdrawal goal. */
enum class WinPrizeType { PRIZE, REACHED_GOAL }
