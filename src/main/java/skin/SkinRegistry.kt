package skin

import org.sytavik.wbpalmstar.uex11818.base.model.data.SkinStyle

/**
 * The skin styles the app ships: every SkinStyle declared in SkinStyle's companion (Blue, ...).
 * The list is read once and kept until refresh().
 */
class SkinRegistry private constructor(private val styles: List<Entry>) {

    /** One registered style; instance() makes a fresh object of it. */
    class Entry(val type: Class<out SkinStyle>) {
        fun instance(): SkinStyle? = runCatching { type.getDeclaredConstructor().newInstance() }.getOrNull()
    }

    fun styles(): List<Entry> = styles

    companion object {
        @Volatile private var registry: SkinRegistry? = null

        fun current(): SkinRegistry = registry ?: SkinRegistry(scan()).also { registry = it }

        /** Drops the kept list, so the next current() reads the styles again. */
        fun refresh() {
            registry = null
        }

        @Suppress("UNCHECKED_CAST")
        private fun scan(): List<Entry> =
            SkinStyle.Companion::class.java.declaredClasses
                .filter { SkinStyle::class.java.isAssignableFrom(it) && !java.lang.reflect.Modifier.isAbstract(it.modifiers) }
                .map { Entry(it as Class<out SkinStyle>) }
    }
}
