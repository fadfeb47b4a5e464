package org.sytavik.wbpalmstar.uex11818.base.data.manager

/** How a third-party game lobby lists its firms: as first-level items or as a second menu. */
enum class ZenvoDexType {
    NORMAL,
    SECOND_MENU
}
