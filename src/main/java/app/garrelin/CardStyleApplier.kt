/*
 * Gives a bet item the same card styling that CardBindingStyler applies to voucher items: a
 * rounded root background, a title colour and an amount colour. Each is chosen by whether
 * countryTheme is "ph". Unlike that styler it takes no holder and launches no coroutine, so
 * everything is applied before apply returns.
 */
package app.garrelin

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import app.binding.GarreLinBetItemBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix

/**
 * Applies the card background and text colors of a bet item.
 */
internal object CardStyleApplier {
    fun apply(binding: GarreLinBetItemBinding) {
        val containerView = binding.getRoot()
        val containerBackground = GradientDrawable()
        containerBackground.shape = GradientDrawable.RECTANGLE
        containerBackground.cornerRadius = (8 * DensityUtils.density).toFloat()
        if (AppGlobals.instance.countryTheme == "ph") {
            // Under "ph" the name gets the appearance suffix and then the skin suffix. A null
            // lookup yields 0, a fully transparent colour.
            val bgColor = ResourceUtils.getColorResource(
                containerView.context, "" + addSkinColorSuffix(addAppearanceSuffix("ph_main_card"))
            ) ?: 0
            containerBackground.setColor(bgColor)
        } else {
            containerBackground.setColor(Color.parseColor("#F6F6FA"))
        }
        containerView.setBackground(containerBackground)

        val titleView = binding.titleText
        val titleColor = if (AppGlobals.instance.countryTheme == "ph") {
            ResourceUtils.getColorResource(titleView.context, "" + addAppearanceSuffix("ph_primary_text")) ?: 0
        } else {
            Color.parseColor("#2C344D")
        }
        titleView.setTextColor(titleColor)

        val amountView = binding.amountText
        // Both branches are literal colours, so no resource lookup is involved here.
        amountView.setTextColor(
            if (AppGlobals.instance.countryTheme == "ph") {
                Color.parseColor("#FF8200")
            } else {
                Color.parseColor("#F05050")
            }
        )
    }
}
