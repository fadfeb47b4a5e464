package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

// Suspending callback that ignores the value it receives.
val emptySuspendCoroutine: suspend (Any?) -> Unit = { }
