package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog

/**
 * Suspend callback that ignores its value and does nothing.
 */
val missionPopUpDialogCoroutine: suspend (Any?) -> Unit = {}
