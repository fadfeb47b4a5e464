package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

/** The casino lobby's big-road section, which BigRoadRefreshAction asks to reload. */
interface BigRoadSection {
    suspend fun refresh()
}

/** The casino lobby's good-road section, which GoodRoadRefreshAction asks to reload. */
interface GoodRoadSection {
    suspend fun refresh()
}
