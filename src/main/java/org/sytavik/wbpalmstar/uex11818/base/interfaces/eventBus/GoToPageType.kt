package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

import android.content.Intent

/** The NavPage this intent carries as "page_type", or null when it carries none. */
val Intent.goToPageTypeOrNull: NavPage?
    get() = getGoToPageTypeOrNull(this)
