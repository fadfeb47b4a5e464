package config

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

/** Features that depend on what the server has set up for this site. */
object FeatureFlags {
    /** The mini game can be opened only when the config names a host to open it on. */
    fun isMiniGameEnabled(): Boolean = AppConfigManager.miniGameHost.isNotEmpty()
}
