package app.util

import android.content.Context
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType

/** wrapContextWithLocale under the name the activities call it by. */
object LocaleUtils {
    fun wrapContextWithLocale(context: Context, type: LocaleType): Context = context.wrapContextWithLocale(type)
}
