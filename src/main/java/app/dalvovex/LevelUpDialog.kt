/*
 * Builds and styles a dialog announcing a level-up, showing a background image, a heading, the
 * user's ranking and an arrow image. Every size, margin and text size is a fixed number multiplied
 * by DensityUtils.density(), so it scales with screen density. Each element has two layouts,
 * chosen by whether AppGlobals.countryTheme equals "ph". All styling runs in bindView on the
 * binding created by the delegated property.
 */
package app.dalvovex

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import app.core.AppGlobals
import font.FontLoader
import app.constants.FontResources
import app.chat.DensityUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import px.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.returnevent.FloatFlags
import app.binding.DialogReturnLevelAmountBinding
import xi.MathUtils

// Rounds a pixel size, keeping positive sizes below one pixel at one pixel.
private fun Float.dpToPxInt(): Int = MathUtils.roundToInt(if (this > 0f && this < 1f) 1f else this)

/**
 * The dialog's view comes from the inflated binding, and the whole layout is set from code in
 * bindView.
 */
class LevelUpDialog : BaseBindingDialogFragment<DialogReturnLevelAmountBinding>() {

    // Inflated on first access with no parent view and without attaching, so the dialog framework
    // decides where the root view goes.
    override val binding: DialogReturnLevelAmountBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(
            this,
            DialogReturnLevelAmountBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    // Returns the delegated binding, so the base class and bindView work on the same instance.
    override fun provideBinding(): DialogReturnLevelAmountBinding {
        return binding
    }

    // Both images are loaded from online resource keys; every other value is set here, so it
    // replaces whatever the layout file declares.
    override fun DialogReturnLevelAmountBinding.bindView() {
        // Level up背景
        ImageLoader.load(
            levelUpBg,
            OnlineResourceManager.staticReturnEvent("iv_level_up_bg")
        )
        // With density 3, the "ph" background is 294 × 3 = 882 px square; otherwise it is 270 × 3
        // = 810 px square.
        if (AppGlobals.countryTheme == "ph") {
            ViewLayoutUtils.setSize(
                levelUpBg,
                (DensityUtils.density() * 294).dpToPxInt(),
                (294 * DensityUtils.density()).dpToPxInt()
            )
        } else {
            ViewLayoutUtils.setSize(
                levelUpBg,
                (DensityUtils.density() * 270).dpToPxInt(),
                (DensityUtils.density() * 270).dpToPxInt()
            )
        }
        apply {
            levelText.setTextColor(Color.WHITE)
            if (AppGlobals.countryTheme == "ph") {
                ViewLayoutUtils.setMargins(levelText, top = (DensityUtils.density() * 163).dpToPxInt())
                // The size uses COMPLEX_UNIT_PX, so the value is already scaled by density and is
                // not scaled a second time as an sp value would be.
                levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.density() * 12)
                val robotoMedium = FontLoader.load(levelText.context, FontResources.fontPath)
                // Typeface.create(family, weight, italic) only exists from API 28, so older
                // devices fall back to a plain bold style on the current typeface.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Applies the weight to the font loaded from FontResources.fontPath, while the
                    // other branch applies its weight to the view's current typeface.
                    levelText.typeface = Typeface.create(robotoMedium,510,false)
                } else {
                    levelText.setTypeface(levelText.typeface, Typeface.BOLD)
                }
                levelText.text = "Level Up"
            } else {
                ViewLayoutUtils.setMargins(levelText, top = (DensityUtils.density() * 173).dpToPxInt())
                levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.density() * 12)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    levelText.typeface = Typeface.create(levelText.typeface,700,false)
                } else {
                    levelText.setTypeface(levelText.typeface, Typeface.BOLD)
                }
                levelText.text = "LEVEL UP"
            }
            if (AppGlobals.countryTheme == "ph") {
                ViewLayoutUtils.setSize(
                    background,
                    (DensityUtils.density() * 82).dpToPxInt(),
                    (DensityUtils.density() * 82).dpToPxInt()
                )
                ViewLayoutUtils.setMargins(background, top = (DensityUtils.density() * 106).dpToPxInt())
            } else {
                ViewLayoutUtils.setSize(
                    background,
                    (DensityUtils.density() * 90).dpToPxInt(),
                    (DensityUtils.density() * 82).dpToPxInt()
                )
                ViewLayoutUtils.setMargins(background, top = (DensityUtils.density() * 88).dpToPxInt())
            }
            // Shows "1" when either the return event or its ranking is null.
            val rank = FloatFlags.returnEvent?.ranking ?: "1"
            rankText.text = rank
            // The "ph" rank text is 39 units tall, against 60 in the other branch, and only this
            // branch also changes its margin and constraints.
            if (AppGlobals.countryTheme == "ph") {
                rankText.setTextColor(Color.WHITE)
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.density() * 39)
                val robotoMedium = FontLoader.load(rankText.context, FontResources.fontPath)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    rankText.typeface = Typeface.create(robotoMedium,700,false)
                } else {
                    rankText.setTypeface(rankText.typeface, Typeface.BOLD)
                }
                ViewLayoutUtils.setMargins(rankText, top = (DensityUtils.density() * 12).dpToPxInt())
                // The constraints must be cloned from root before the clear, and applyTo must run
                // afterwards, or the change never reaches the layout. root must be a
                // ConstraintLayout for clone to succeed.
                val set = ConstraintSet()
                set.clone(root)
                // 4: bottom anchor
                set.clear(rankText.id, 4)
                set.applyTo(root)
            } else {
                rankText.setTextColor(Color.WHITE)
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.density() * 60)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    rankText.typeface = Typeface.create(rankText.typeface,900,false)
                } else {
                    rankText.setTypeface(rankText.typeface, Typeface.BOLD)
                }
            }
            // Arrow 图片
            ImageLoader.load(
                arrow,
                OnlineResourceManager.staticReturnEvent("ic_level_up_arrow")
            )
            if (AppGlobals.countryTheme == "ph") {
                ViewLayoutUtils.setSize(
                    arrow,
                    (DensityUtils.density() * 10).dpToPxInt(),
                    (DensityUtils.density() * 13).dpToPxInt()
                )
                // On "ph" the arrow is 10 × 13 units and only its top margin is set.
                ViewLayoutUtils.setMargins(arrow, top = (DensityUtils.density() * 38).dpToPxInt())
            } else {
                ViewLayoutUtils.setSize(
                    arrow,
                    (DensityUtils.density() * 20).dpToPxInt(),
                    (DensityUtils.density() * 20).dpToPxInt()
                )
                // Unlike the other margin calls, this one passes two positional values rather than
                // a named top argument, so which margins they set depends on the parameter order
                // of setMargins.
                ViewLayoutUtils.setMargins(
                    arrow,
                    (DensityUtils.density() * 2).dpToPxInt(),
                    (DensityUtils.density() * 40).dpToPxInt()
                )
            }
        }
    }
}
