package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

/** Asks the chat screen to leave for the page underneath (posted when its closing dialog is confirmed). */
class GoToPageEvent
