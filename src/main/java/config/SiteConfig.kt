package config

import app.core.AppGlobals

/** Which white-label site this build is. */
object SiteConfig {
    /** The site's code ("vnau", "ph", ...), as AppGlobals holds it. */
    fun siteCode(): String = AppGlobals.siteCode
}
