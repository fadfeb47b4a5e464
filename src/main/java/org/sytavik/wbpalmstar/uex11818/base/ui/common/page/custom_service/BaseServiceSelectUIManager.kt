/*
 * Styles the views of a customer-service selection dialog. It builds rounded GradientDrawable
 * backgrounds whose colors are looked up by resource name after appearance or skin suffixes are
 * added. It also converts dp sizes to pixels with the screen density and loads remote icon and
 * banner images. The class holds no state, and each open method can be overridden on its own.
 * applyLayoutSpacing assumes the binding's views are already inflated.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.custom_service

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import app.binding.DialogServiceSelectBinding
import app.binding.ItemServiceBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.getColorByName
import app.coroutine.layoutHeight
import app.coroutine.setMargins
import app.coroutine.setTextColorRes
import com.google.android.material.imageview.ShapeableImageView
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import kotlin.math.roundToInt

open class BaseServiceSelectUIManager {

    /**
     * Only the bottom corners are rounded (12dp). In NIGHT appearance the color name also gets the
     * skin suffix; otherwise it gets only the appearance suffix.
     */
    open fun applyTabBackground(imageView: ImageView) {
        val radius = 12 * DensityUtils.getDensity()
        val drawable = GradientDrawable().apply {
            cornerRadii = floatArrayOf(
                0f, 0f, // top-left
                0f, 0f, // top-right
                radius, radius, // bottom-right
                radius, radius  // bottom-left
            )
            val colorName = addAppearanceSuffix("ph_blue_tab_bg")
            // An unresolved color name falls back to 0, which Android treats as fully transparent.
            setColor(
                imageView.context.getColorByName(
                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) addSkinColorSuffix(colorName) else colorName
                ) ?: 0
            )
        }
        imageView.background = drawable
    }

    /**
     * Uses the same selected-background color as bindItemStyle, but with an 8dp corner instead of
     * 20dp.
     */
    open fun applyServiceTextStyle(textView: TextView) {
        textView.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
        val drawable = GradientDrawable().apply {
            cornerRadius = 8 * DensityUtils.getDensity()
            // solid = selected
            setColor(
                textView.context.getColorByName(
                    addAppearanceSuffix("ph_all_service_selected_bg")
                ) ?: 0
            )
        }
        textView.background = drawable
    }

    open fun bindItemStyle(binding: ItemServiceBinding) {
        with(binding) {
            root.background = GradientDrawable().apply {
                cornerRadius = 20 * DensityUtils.getDensity()
                // solid = selected
                setColor(
                    binding.root.context.getColorByName(
                        addAppearanceSuffix("ph_all_service_selected_bg")
                    ) ?: 0
                )
            }
            tvName.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            tvLabel.setTextColor(Color.WHITE)
            // The label color always gets the skin suffix on top of the appearance suffix,
            // whatever the appearance style.
            tvLabel.background = GradientDrawable().apply {
                cornerRadius = 12 * DensityUtils.getDensity()
                setColor(
                    tvLabel.context.getColorByName(
                        addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                    ) ?: 0
                )
            }
        }
    }

    open fun loadCustomerServiceIcon(imageView: ImageView) {
        ImageLoader.load(imageView, OnlineResourceManager.staticCustomerService(addSkinColorSuffixWithNoFilter("ic_CSKH")))
    }

    open fun applyContactLayout(
        viewGroup: View,
        ivIcon: ImageView,
        tvContact: TextView
    ) {
        // row height and icon/text margins; sub-pixel sizes are rounded up to 1px
        val heightPx = 34 * DensityUtils.getDensity()
        // For example, density 2.0 gives 68px. Only values strictly between 0 and 1 are raised to
        // 1, so a zero result stays 0.
        viewGroup.layoutHeight = (if (heightPx > 0f && heightPx < 1f) 1f else heightPx).roundToInt()
        val iconMarginPx = 8 * DensityUtils.getDensity()
        ivIcon.setMargins(left = (if (iconMarginPx > 0f && iconMarginPx < 1f) 1f else iconMarginPx).roundToInt())
        val textMarginPx = 5 * DensityUtils.getDensity()
        tvContact.setMargins(right = (if (textMarginPx > 0f && textMarginPx < 1f) 1f else textMarginPx).roundToInt())
    }

    open fun applyLayoutSpacing(binding: DialogServiceSelectBinding) {
        with(binding) {
            // sub-pixel sizes are rounded up to 1px
            val topPx = 72 * DensityUtils.getDensity()
            val top = (if (topPx > 0f && topPx < 1f) 1f else topPx).roundToInt()
            // Cloning the container's current constraints before changing the margins keeps every
            // other constraint intact when applyTo writes them back.
            val constraintSet = ConstraintSet()
            constraintSet.clone(clContainer)
            constraintSet.setMargin(viewHeader.id, ConstraintSet.TOP, top)
            constraintSet.setMargin(
                rvServices.id,
                ConstraintSet.TOP, top
            )
            constraintSet.applyTo(clContainer)

            // top image height and card spacing
            val smallPx = 12 * DensityUtils.getDensity()
            val padding = (if (smallPx > 0f && smallPx < 1f) 1f else smallPx).roundToInt()
            // The top image height reuses the same 72dp value as the header and list top margins.
            ivTopBg.layoutHeight = top
            val cardTopPx = 84 * DensityUtils.getDensity()
            // The card's 84dp top margin is 12dp more than the header margin, and 12dp is also its
            // inner padding.
            viewCard.setMargins(top = (if (cardTopPx > 0f && cardTopPx < 1f) 1f else cardTopPx).roundToInt())
            viewCard.setPadding(padding, padding, padding, padding)

            // list padding and item spacing
            val largePx = 16 * DensityUtils.getDensity()
            val horizontal = (if (largePx > 0f && largePx < 1f) 1f else largePx).roundToInt()
            val bottom = horizontal
            rvServices.setPadding(horizontal, padding, horizontal, bottom)
            // The guard stops repeated calls from stacking decorations, which would multiply the
            // item gaps.
            if (rvServices.itemDecorationCount == 0) {
                rvServices.addItemDecoration(ItemSpacingDecoration())
            }
        }
    }

    open fun loadCustomerServiceBanner(imageView: ShapeableImageView) {
        // The banner file name comes from the locale's image language code, so each language loads
        // its own banner.
        val locale = AppConfigManager.currentLocaleType.getImageLangCode()
        ImageLoader.load(imageView, OnlineResourceManager.staticCustomerService(addSkinColorSuffixWithNoFilter(locale)))
    }

}
