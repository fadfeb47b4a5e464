package org.sytavik.wbpalmstar.uex11818.base.model.data.common

/**
 * The play menu by game: each entry of a game is either a leaf [PhilippinesInfoData] or a
 * [PhilippinesSubMenuData] (see PhilippinesPlayMenuDeserializer).
 */
class PhilippinesPlayMenuData : LinkedHashMap<String, Map<String, Any>>()
