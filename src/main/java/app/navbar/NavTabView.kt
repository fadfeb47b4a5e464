/*
 * Builds a navigation tab view from an inflated layout holding an icon, a title, a read-count
 * widget and a notification dot, sizing them in code by DensityUtils.density. Callers drive it
 * through the setters for title, icon, count, dot and selection. Once attached, it reapplies the
 * title color on every resume of the owning lifecycle. That color is a skin-based color state list
 * for DAY or a fixed night list for NIGHT, then a solid ColorConfig.textColor when that color is
 * not white and the tab is selected.
 */
package app.navbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.binding2.NavTabBinding
import app.chat.DensityUtils
import androidx.core.content.ContextCompat as ContextColors
import app.config.ColorConfig
import app.core.AppGlobals
import coroutine.AppDispatchers
import app.coroutine.ResourceUtils
import app.coroutine.lifecycleScope
import app.coroutine.setConstraintMargins
import app.coroutine.setSize
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import kotlin.math.roundToInt

// Rounds a pixel size to Int; sizes between 0 and 1 become one pixel
private fun Float.toPxInt(): Int = (if (this > 0f && this < 1f) 1f else this).roundToInt()

class NavTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    // Inflated straight into this layout with attachToParent true, so no separate addView call is
    // needed.
    val binding: NavTabBinding =
        NavTabBinding.inflate(LayoutInflater.from(context), this, true)

    // Icon view exposed to callers
    val iconView: ImageView
        get() = binding.ivNavIcon

    // Sizes are scaled by DensityUtils.density and rounded with toPxInt; for example, with a
    // density of 2.75 the icon becomes 66 by 66 pixels and the dot 22 by 22.
    init {
        binding.ivNavIcon.setSize((24 * DensityUtils.density).toPxInt(), (24 * DensityUtils.density).toPxInt())
        binding.ivNotifyRedPoint.setSize((8 * DensityUtils.density).toPxInt(), (8 * DensityUtils.density).toPxInt())
        binding.ivNotifyRedPoint.setConstraintMargins(
            top = (5 * DensityUtils.density).toPxInt(),
            right = (15 * DensityUtils.density).toPxInt()
        )
        // The guideline sits 12 units from its start edge, scaled and rounded the same way.
        binding.guideline.setGuidelineBegin((12 * DensityUtils.density).toPxInt())

        // The background comes from the appearance style read once at construction, so a later
        // style change does not repaint it.
        this.setBackgroundColor(ContextColors.getColor(context, AppGlobals.instance.appearanceStyle.bgColorRes))
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    fun setReadCount(count: Int) {
        binding.readCount.setCount(count)
    }

    fun setIcon(id: Int) {
        binding.ivNavIcon.setImageResource(id)
    }

    // Both this view and the title are marked selected, so color state lists on either can resolve
    // their selected color.
    fun setSelect(isSelect: Boolean) {
        this.isSelected = isSelect
        binding.tvTitle.isSelected = isSelect
    }

    // GONE rather than INVISIBLE, so a hidden dot takes no space in the constraint layout.
    fun setRedPointVisible(isVisible: Boolean) {
        binding.ivNotifyRedPoint.visibility = if (isVisible) VISIBLE else GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Nothing runs when lifecycleScope is null, and repeatOnLifecycle is skipped when no
        // view-tree lifecycle owner is found; otherwise the block runs each time the owner reaches
        // RESUMED and is cancelled when it drops below.
        lifecycleScope?.launch(AppDispatchers.Main) {
            this@NavTabView.findViewTreeLifecycleOwner()
                ?.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // The DAY color resource name is built from the lowercased skin style and
                    // resolved by name at run time through ResourceUtils.getResourceId; any style
                    // other than DAY or NIGHT leaves the current text color.
                    when (AppGlobals.instance.appearanceStyle) {
                        AppearanceStyle.DAY -> binding.tvTitle.setTextColor(
                            ContextColors.getColorStateList(
                                binding.root.context, ResourceUtils.getResourceId(
                                    binding.root.context,
                                    "color",
                                    "skin_select_nav_tab_effect_${
                                        SystemSettingsManager.getSkinStyle().lowercase()
                                    }"
                                )
                            )
                        )

                        AppearanceStyle.NIGHT -> binding.tvTitle.setTextColor(
                            ContextColors.getColorStateList(
                                binding.root.context, ResourceUtils.getResourceId(
                                    binding.root.context,
                                    "color",
                                    "skin_select_nav_tab_effect_night"
                                )
                            )
                        )

                        else -> {}
                    }
                    // This override runs after the style color so it wins, but only for a tab
                    // already selected when the block runs; a later setSelect call does not
                    // reapply it until the next resume.
                    if (ColorConfig.textColor != "#FFFFFF") {
                        if (this@NavTabView.isSelected) {
                            this@NavTabView.setTextColor(ColorConfig.textColor)
                        }
                    }
                }
        }
    }

    fun setTextSize(size: Float) {
        binding.tvTitle.textSize = size
    }

    // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
    fun setTextColor(color: String) {
        binding.tvTitle.setTextColor(Color.parseColor(color))
    }
}
