package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

/** Orders to report to the ad pixel: type 1 or 2, with their order numbers. */
class NotifyPixelVOEvent(val type: Int, val orderNoList: List<String>)
