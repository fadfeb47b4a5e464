package org.sytavik.wbpalmstar.uex11818.base.model.data.common

/**
 * A sub-menu of the play menu: each key names one leaf.
 */
class PhilippinesSubMenuData : LinkedHashMap<String, PhilippinesInfoData>()
