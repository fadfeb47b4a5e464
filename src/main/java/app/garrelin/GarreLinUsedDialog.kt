/*
 * Shows a dialog with a game's icon and name, taken from a ThirdDict parcelled into the arguments,
 * plus a tip text, a divider and a close button. bindViews sizes each view in dp and picks its
 * colors: named color resources when the country theme is "ph", fixed colors otherwise. Tapping
 * the icon or the name opens the ZenvoDex page for that game's firm and game codes. onStart makes
 * the window fill the screen with no background, dim or animation, so only the container's rounded
 * background marks the card.
 */
package app.garrelin

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.util.ClickTracker
import app.util.openPage
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogFragmentGarreLinGameUsedBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

class GarreLinUsedDialog : BaseBindingDialogFragment<DialogFragmentGarreLinGameUsedBinding>() {

    /**
     * Read once, on first access, from the "key_third_dict" argument. It is null when there are no
     * arguments or no such key, and every use below goes through safe calls, so the views still
     * bind without it. API 33 and up use the typed overload; older versions use the deprecated
     * untyped one.
     */
    private val thirdDict: ZenvoDexOutput.ThirdDict? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("key_third_dict", ZenvoDexOutput.ThirdDict::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<ZenvoDexOutput.ThirdDict>("key_third_dict")
        }
    }

    /**
     * Inflated with no parent and not attached; the Fragment passed to the lambda is ignored.
     */
    override val binding: DialogFragmentGarreLinGameUsedBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflate(this, DialogFragmentGarreLinGameUsedBinding::class.java, null, false,
            BindingMode.INFLATE)
    }

    override fun DialogFragmentGarreLinGameUsedBinding.bindViews() {
        container.run {
            ViewLayoutUtils.setMargins(this, left = 40.dp<Int>(), right = 40.dp<Int>())
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12.dp<Float>()
                // With the "ph" theme, the fill is a color resource named with appearance and skin
                // suffixes. If that resource is missing, the value falls back to 0, a fully
                // transparent color, so the card loses its fill.
                val isPh = AppGlobals.getCountryTheme() == "ph"
                setColor(if (isPh) {
                    ResourceUtils.getColorResource(context,
                        "ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix()) ?: 0
                } else Color.WHITE)
            }
        }

        tipText.run {
            ViewLayoutUtils.setSize(this, height = 44.dp<Int>())
            DensityUtils.setMaxWidth(this, 600)
            // The size is given in px after dp conversion, so at density 2, 14 dp becomes 28 px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
            val isPh = AppGlobals.getCountryTheme() == "ph"
            setTextColor(if (isPh) {
                ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix()) ?: 0
            } else Color.parseColor("#333333"))
        }

        divider.run {
            ViewLayoutUtils.setSize(this, height = 1.dp<Int>())
            val isPh = AppGlobals.getCountryTheme() == "ph"
            setBackgroundColor(if (isPh) {
                ResourceUtils.getColorResource(context, "ph_all_item_divider".addAppearanceSuffix()) ?: 0
            } else Color.parseColor("#E7F0FC"))
        }

        gameIcon.run {
            ViewLayoutUtils.setSize(this, 84.dp<Int>(), 84.dp<Int>())
            ViewLayoutUtils.setMargins(this, top = 12.dp<Int>())

            // The same placeholder shows while loading and on failure. The URL is built from
            // category, image name and dict code, any of which may be null.
            val placeholder = DrawableRes.gameIconPlaceholder
            ImageLoader.load(this, GameConfigManager.getZenvoDexIconUrlWebp(
                thirdDict?.gameCategory, thirdDict?.imageName, thirdDict?.dictCode),
                placeholder = placeholder, error = placeholder)

            // Passes the same three codes as the name's click handler below, so both views open
            // the same page.
            setOnClickListener {
                ClickTracker.trackClick(it)
                context.openPage(NavPage.Others.ZenvoDex(
                    thirdDict?.firmType, thirdDict?.firmCode, thirdDict?.gameCode))
            }
        }

        gameName.run {
            DensityUtils.setMaxWidth(this, 400)
            ViewLayoutUtils.setMargins(this, bottom = 24.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
            val isPh = AppGlobals.getCountryTheme() == "ph"
            setTextColor(if (isPh) {
                ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix()) ?: 0
            } else Color.parseColor("#333333"))

            // In the CN locale the name is kept as is; elsewhere it is uppercased with
            // Locale.ROOT, so the device locale cannot change the letters. A null name leaves the
            // text null.
            text = thirdDict?.gameName?.run {
                if (AppConfigManager.getCurrentLocaleType() == LocaleType.CN) this
                else uppercase(Locale.ROOT)
            }

            setOnClickListener {
                ClickTracker.trackClick(it)
                context.openPage(NavPage.Others.ZenvoDex(
                    thirdDict?.firmType, thirdDict?.firmCode, thirdDict?.gameCode))
            }
        }

        closeButton.run {
            ViewLayoutUtils.setSize(this, 32.dp<Int>(), 32.dp<Int>())
            ViewLayoutUtils.setMargins(this, top = 24.dp<Int>())
            ImageLoader.load(this, OnlineResourceManager.staticImgUrl("ic_close", "png"))
            setOnClickListener {
                ClickTracker.trackClick(it)
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window with no dim and a full-screen layout lets the container's margins
        // and rounded corners set the visible shape.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.setWindowAnimations(0)
    }

    companion object
}

/**
 * Converts a dp value to pixels in the requested number type; whole-number results never
 * round a positive value below one pixel down to zero.
 */
private inline fun <reified T : Number> Number.dp(): T {
    // For example, 40 dp at density 2.625 gives 105 px, and 0.5 dp at density 0.75 gives 0.375 px.
    val px = toFloat() * DensityUtils.getDensity()
    return when (T::class) {
        // Float and Double results are not clamped or rounded, so a 12 dp corner radius can stay
        // fractional.
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // 0.375 px would round to 0 but is raised to 1 first. Zero and negative values are rounded
        // unchanged.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
