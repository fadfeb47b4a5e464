/*
 * Styles one voucher list item through its binding. The root card gets a rounded background, and
 * the title and amount get fixed text colours. The action text gets a colour state list keyed on
 * selected and enabled, plus a rounded background for each of those states. Every colour choice
 * branches on whether AppGlobals.instance.countryTheme is "ph": that theme looks up named colour
 * resources, and the others use literal colours. The action-text styling runs inside a coroutine
 * launched for the holder's viewGroup, not directly in apply.
 */
package app.garrelin

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import app.binding.GarreLinVoucherItemBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.AppCoroutineContext
import app.coroutine.CoroutineLauncher
import app.coroutine.ResourceUtils
import n.d_2
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import kotlinx.coroutines.Dispatchers

/**
 * Applies styling for card binding.
 */
internal object CardBindingStyler {
    /**
     * The holder is used only as the first argument to CoroutineLauncher.launch; every view styled
     * here comes from the binding.
     */
    fun apply(binding: GarreLinVoucherItemBinding, holder: GarreLinAdapter.VoucherSpinViewHolder) {
        val containerView = binding.getRoot()
        // A new GradientDrawable is built on each call, so each bound item owns its own background
        // rather than sharing one mutable drawable.
        val containerBackground = GradientDrawable()
        containerBackground.shape = GradientDrawable.RECTANGLE
        // The radius is 8 density units in pixels; at density 2.0 this gives 16f.
        containerBackground.cornerRadius = (8 * DensityUtils.density).toFloat()
        if (AppGlobals.instance.countryTheme == "ph") {
            // The resource name gets the appearance suffix first and the skin colour suffix
            // second. A null lookup falls back to 0, which as an ARGB int is fully transparent.
            val bgColor = ResourceUtils.getColorResource(
                containerView.context,
                "" + addSkinColorSuffix(addAppearanceSuffix("ph_main_card"))
            ) ?: 0
            containerBackground.setColor(bgColor)
        } else {
            containerBackground.setColor(Color.parseColor("#F6F6FA"))
        }
        containerView.setBackground(containerBackground)

        val titleView = binding.titleText
        // Under "ph" the title colour name gets only the appearance suffix, not the skin suffix
        // used for the card.
        val titleColor = if (AppGlobals.instance.countryTheme == "ph") {
            ResourceUtils.getColorResource(titleView.context, "" + addAppearanceSuffix("ph_primary_text")) ?: 0
        } else {
            Color.parseColor("#2C344D")
        }
        titleView.setTextColor(titleColor)

        val amountView = binding.amountText
        // The amount colour is a literal in both branches, so it never depends on a resource
        // lookup.
        amountView.setTextColor(
            if (AppGlobals.instance.countryTheme == "ph") {
                Color.parseColor("#FF8200")
            } else {
                Color.parseColor("#F05050")
            }
        )

        // All action-text styling is deferred into this block. When it runs relative to apply
        // returning is up to CoroutineLauncher, and the block touches only binding views.
        CoroutineLauncher.launch(
            holder.viewGroup,
            Dispatchers.Main.plus(AppCoroutineContext.create())
        ) {
            val textView = binding.actionText
            // 16842913 is android.R.attr.state_selected, 16842910 is android.R.attr.state_enabled
            val stateSpecs = arrayOf(
                intArrayOf(-16842913, 16842910),
                intArrayOf(16842913, 16842910),
                intArrayOf(-16842913, -16842910),
                intArrayOf(16842913, -16842910)
            )
            val secondaryTextColor =
                if (AppGlobals.instance.countryTheme == "ph") {
                    ResourceUtils.getColorResource(
                        textView.context, "" + addAppearanceSuffix("ph_secondary_text")
                    ) ?: 0
                } else {
                    Color.parseColor("#6E747B")
                }
            val alertTextColor =
                if (AppGlobals.instance.countryTheme == "ph") {
                    ResourceUtils.getColorResource(
                        textView.context, "" + "ph_alert_red_text"
                    ) ?: 0
                } else {
                    Color.parseColor("#F05050")
                }
            // This resolves the same resource name and fallback literal as alertTextColor, so both
            // disabled states show one colour.
            val disabledTextColor =
                if (AppGlobals.instance.countryTheme == "ph") {
                    ResourceUtils.getColorResource(textView.context, "" + "ph_alert_red_text") ?: 0
                } else {
                    Color.parseColor("#F05050")
                }
            // Entries pair by index with stateSpecs. Unselected and enabled gets white, selected
            // and enabled the secondary colour, unselected and disabled the alert colour, and
            // selected and disabled the disabled colour. The four specs cover each
            // selected/enabled combination exactly once, so exactly one matches any state.
            val colorValues = intArrayOf(
                Color.WHITE,
                secondaryTextColor,
                alertTextColor,
                disabledTextColor
            )
            textView.setTextColor(ColorStateList(stateSpecs, colorValues))

            // Each state set below is paired with its own drawable and passed to builder.i. The
            // builder becomes the action text's background only at the end.
            val builder = d_2()
            // This is the unselected, enabled state. Its fill is the skin design colour under
            // "ph"; otherwise it is the skinAccent resource named by the current skin style.
            val stateSelectedEnabled = intArrayOf(-16842913, 16842910)
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            // The radius is 4 density units; at density 3.0 that is 12f, half the card's 8-unit
            // radius.
            drawable.cornerRadius = 4f * DensityUtils.density
            drawable.setColor(
                if (AppGlobals.instance.countryTheme == "ph") {
                    ResourceUtils.getColorResource(
                        textView.context,
                        "" + addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                    ) ?: 0
                } else {
                    ResourceUtils.getColorResource(textView.context, "skinAccent" + SystemSettingsManager.getSkinStyle())
                        ?: 0
                }
            )
            builder.i(stateSelectedEnabled, drawable)

            // This set is selected and enabled. It and the two disabled sets below all get the
            // same fill, so only the unselected, enabled background differs.
            val statePressedEnabled = intArrayOf(16842913, 16842910)
            val bgPressed = GradientDrawable()
            bgPressed.shape = GradientDrawable.RECTANGLE
            bgPressed.cornerRadius = 4f * DensityUtils.density
            bgPressed.setColor(
                if (AppGlobals.instance.countryTheme == "ph") {
                    ResourceUtils.getColorResource(
                        textView.context,
                        "" + addAppearanceSuffix("ph_tertiary_text")
                    ) ?: 0
                } else {
                    Color.parseColor("#E6E7ED")
                }
            )
            builder.i(statePressedEnabled, bgPressed)

            // This set is unselected and disabled.
            val stateDisabled = intArrayOf(-16842913, -16842910)
            val bgDisabled = GradientDrawable()
            bgDisabled.shape = GradientDrawable.RECTANGLE
            bgDisabled.cornerRadius = 4f * DensityUtils.density
            bgDisabled.setColor(
                if (AppGlobals.instance.countryTheme == "ph") {
                    ResourceUtils.getColorResource(
                        textView.context,
                        "" + addAppearanceSuffix("ph_tertiary_text")
                    ) ?: 0
                } else {
                    Color.parseColor("#E6E7ED")
                }
            )
            builder.i(stateDisabled, bgDisabled)

            // This set is selected and disabled, the last of the four combinations. A fresh
            // drawable is made for it instead of reusing an earlier one.
            val statePressedDisabled = intArrayOf(16842913, -16842910)
            val bgPressedDisabled = GradientDrawable()
            bgPressedDisabled.shape = GradientDrawable.RECTANGLE
            bgPressedDisabled.cornerRadius = 4f * DensityUtils.density
            bgPressedDisabled.setColor(
                if (AppGlobals.instance.countryTheme == "ph") {
                    ResourceUtils.getColorResource(
                        textView.context,
                        "" + addAppearanceSuffix("ph_tertiary_text")
                    ) ?: 0
                } else {
                    Color.parseColor("#E6E7ED")
                }
            )
            builder.i(statePressedDisabled, bgPressedDisabled)

            // The background is set once, after all four states have been added.
            textView.setBackground(builder)
        }
    }
}
