package app.util

import android.content.Context
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import java.util.Locale

/**
 * 根据 [LocaleType] 包装 Context。
 * 返回包装后的 Context，调用方需用于后续 getResources() 等。
 */
fun Context.wrapContextWithLocale(type: LocaleType): Context {
    var context = this
    // Records the type argument as the current locale type.
    AppConfigManager.currentLocaleType = type
    val resources = context.resources
    if (resources != null) {
        val configuration = resources.configuration
        if (configuration != null) {
            val locale = Locale(type.langCode, type.countryCode)
            // Changes the process-wide default locale, which affects formatting everywhere, not
            // only this context.
            Locale.setDefault(locale)
            configuration.setLocale(locale)
            context = context.createConfigurationContext(configuration)
        }
    }
    // If resources or configuration is null, the receiver is returned unchanged.
    return context
}
