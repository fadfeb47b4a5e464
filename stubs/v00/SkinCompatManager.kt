// Stand-in for Android-skin-support (skin.support, not served by any registry) under its obfuscated
// names: b_2 = SkinCompatManager (C = withoutActivity, j = addStrategy, i = addInflater,
// A = setSkinStatusBarColorEnable, B = setSkinWindowBackgroundEnable, w = loadSkin). A skin is a
// name plus a strategy that maps each resource entry name to the skin's entry (as the library's
// built-in strategies do); loadSkin() loads the skin saved in preferences. colour/drawable look-ups
// (getColor, getColorStateList, getDrawable) give the skin's resource when one is loaded, else the
// app's own; the inflaters (x00, f10, c10) apply them to the views they create.
package v00

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class b_2 private constructor(val application: Application) {
    /** SkinCompatManager.SkinLoaderStrategy: the members a skin's strategy gives. */
    interface SkinLoaderStrategy {
        /** Prepares the skin; returns its name, or null when it can't be loaded. */
        fun loadSkinInBackground(context: Context, skinName: String): String?

        /** The entry name the skin uses in place of the app's resource resId. */
        fun getTargetResourceEntryName(context: Context, skinName: String, resId: Int): String?

        fun getType(): Int
    }

    /** skin.support.app.SkinLayoutInflater. */
    interface SkinLayoutInflater {
        fun createView(context: Context, name: String, attrs: AttributeSet): View?
    }

    private val strategies = LinkedHashMap<Int, SkinLoaderStrategy>()
    val inflaters = mutableListOf<SkinLayoutInflater>()
    var skinStatusBarColorEnable = true
        private set
    var skinWindowBackgroundEnable = true
        private set
    var skinName: String = ""
        private set
    private var strategy: SkinLoaderStrategy? = null

    fun j(strategy: SkinLoaderStrategy): b_2 = apply { strategies[strategy.getType()] = strategy }

    fun i(inflater: SkinLayoutInflater): b_2 = apply { inflaters += inflater }

    fun A(enable: Boolean): b_2 = apply { skinStatusBarColorEnable = enable }

    fun B(enable: Boolean): b_2 = apply { skinWindowBackgroundEnable = enable }

    /** Loads the skin saved by an earlier loadSkin(name, type); the default skin when none. */
    fun w() {
        val prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        loadSkin(prefs.getString(KEY_NAME, "") ?: "", prefs.getInt(KEY_STRATEGY, -1))
    }

    fun loadSkin(name: String, strategyType: Int) {
        val chosen = strategies[strategyType]
        val loaded = if (name.isEmpty() || chosen == null) null else chosen.loadSkinInBackground(application, name)
        if (loaded == null) {
            skinName = ""
            strategy = null
        } else {
            skinName = loaded
            strategy = chosen
        }
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_NAME, skinName).putInt(KEY_STRATEGY, if (strategy == null) -1 else strategyType).apply()
    }

    /** The skin's resource id standing for resId (same type), or resId itself. */
    fun targetResId(context: Context, resId: Int): Int {
        val s = strategy ?: return resId
        if (resId == 0) return resId
        val res = context.resources
        val entry = s.getTargetResourceEntryName(context, skinName, resId) ?: return resId
        val type = res.getResourceTypeName(resId)
        val id = res.getIdentifier(entry, type, context.packageName)
        return if (id != 0) id else resId
    }

    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, targetResId(context, resId))

    fun getColorStateList(context: Context, resId: Int): ColorStateList? = ContextCompat.getColorStateList(context, targetResId(context, resId))

    fun getDrawable(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, targetResId(context, resId))

    /** Creates the view through the first added inflater that knows its name. */
    fun createView(context: Context, name: String, attrs: AttributeSet): View? =
        inflaters.firstNotNullOfOrNull { it.createView(context, name, attrs) }

    companion object {
        private const val PREFS = "skin-support"
        private const val KEY_NAME = "skin-name"
        private const val KEY_STRATEGY = "skin-strategy"

        @Volatile private var instance: b_2? = null

        @JvmStatic
        fun C(application: Application): b_2 = instance ?: synchronized(this) {
            instance ?: b_2(application).also { instance = it }
        }

        @JvmStatic
        fun getInstance(): b_2? = instance
    }
}

/** Applies the skin's background, text colour and image source to a view made from attrs. */
object SkinViews {
    private val ATTRS = intArrayOf(android.R.attr.background, android.R.attr.textColor, android.R.attr.src)

    fun <V : View> applySkin(view: V, attrs: AttributeSet): V {
        val manager = b_2.getInstance() ?: return view
        if (manager.skinName.isEmpty()) return view
        val context = view.context
        val a = context.obtainStyledAttributes(attrs, ATTRS)
        try {
            a.getResourceId(0, 0).takeIf { it != 0 }?.let { id -> view.background = manager.getDrawable(context, id) }
            a.getResourceId(1, 0).takeIf { it != 0 }?.let { id ->
                (view as? android.widget.TextView)?.setTextColor(manager.getColorStateList(context, id))
            }
            a.getResourceId(2, 0).takeIf { it != 0 }?.let { id ->
                (view as? android.widget.ImageView)?.setImageDrawable(manager.getDrawable(context, id))
            }
        } catch (e: android.content.res.Resources.NotFoundException) {
            // A colour given as a plain value has no resource to swap.
        } finally {
            a.recycle()
        }
        return view
    }
}
