/*
 * Collects a recipient name, phone number and address, pre-fills them from BrivoTiaInfoSP, saves
 * them back when the submit view is tapped, and then finishes with RESULT_OK. onCreate runs the
 * steps in a fixed order: it shows the toolbar fragment, styles the views (which disables the
 * submit view and labelOne), restores the saved values, and only then attaches the text listeners.
 * updateSubmitState is the one place that turns the three fields' blankness into the enabled state
 * of shapedImage and labelOne, and it then restyles the button through applyButtonStyles. Nearly
 * every color depends on whether AppGlobals.countryTheme is "ph" and on
 * AppGlobals.appearanceStyle.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.doAfterTextChanged
import app.base2.RedEnvelopeRainActivity
import display.screenDensity
import app.constants.IntConstants
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.defaultCommit
import app.coroutine.getColorByName
import app.coroutine.setBackgroundColorRes
import app.coroutine.setHintTextColorRes
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import app.toolbar.ToolbarFragment2
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.BrivoTiaInfoSP
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityMelnoVikReceiveInformationBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/**
 * Form screen whose enabled submit view stores the three entered values and closes with RESULT_OK.
 */
class MelnoVikReceiveInformationActivity : RedEnvelopeRainActivity() {

    /**
     * The generated binding for this screen is inflated through ViewBindingHelper, and every
     * method below receives it as a parameter.
     */
    val binding: ActivityMelnoVikReceiveInformationBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(
            this,
            ActivityMelnoVikReceiveInformationBinding::class.java,
            BindingMode.INFLATE
        )
    }

    /**
     * The order matters. applyThemeStyles sets the disabled defaults, and restoreSavedInfo then
     * recomputes them from the restored text. Listeners are bound last, so the setText calls
     * during restore do not fire them; restore calls updateSubmitState itself instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        showInfoFragment()
        applyThemeStyles(binding)
        restoreSavedInfo(binding)
        bindInputListeners(binding)
    }

    /**
     * A ToolbarFragment2 is built on every call but is only added when no fragment with the same
     * tag is already in the manager.
     */
    private fun showInfoFragment() {
        val fragment = ToolbarFragment2.newInstance(
            getString(StringRes.toolbarTitle),
            false,
            false,
            false,
            ""
        )
        val containerId = IntConstants.toolbarContainer
        val tag = ToolbarFragment2::class.java.simpleName
        val manager = supportFragmentManager
        // A fragment found under the class-name tag is shown again rather than added a second
        // time, which prevents two toolbars from stacking in the container.
        val existingFragment = manager.findFragmentByTag(tag) as? ToolbarFragment2
        if (existingFragment != null) {
            manager.defaultCommit(existingFragment, tag, false, null) {
                show(existingFragment)
            }
        } else {
            manager.defaultCommit(fragment, tag, false, null) {
                add(containerId, fragment, tag)
            }
        }
        // The back handler is attached to the instance that is shown.
        (existingFragment ?: fragment).setOnBackClick {
            finish()
        }
    }

    /**
     * Applies sizes, colors and rounded backgrounds to the labels, the three inputs and
     * avatarImage. It starts with shapedImage and labelOne disabled, and updateSubmitState
     * corrects both later.
     */
    fun applyThemeStyles(binding: ActivityMelnoVikReceiveInformationBinding) {
        binding.shapedImage.isEnabled = false
        binding.labelOne.isEnabled = false
        // In NIGHT style the root background comes from a resource name built with the appearance
        // and skin suffixes; any other style uses a fixed color.
        if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
            binding.root.setBackgroundColorRes("home_main_bg".addAppearanceSuffix().addSkinColorSuffix())
        } else {
            binding.root.setBackgroundColor(Color.parseColor("#F6F7F8"))
        }
        if (AppGlobals.countryTheme == "ph") {
            binding.labelFour.setTextColorRes("ph_primary_text".addAppearanceSuffix())
        } else {
            binding.labelFour.setTextColor(Color.parseColor("#CC000000"))
        }
        binding.labelFour.setMargins(dpToPx(24f), dpToPx(24f))
        // The size is given in pixels converted from dp, so the text does not follow the user's
        // font-scale setting.
        binding.labelFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14f))
        binding.etReceiveName.setSize(height = dpToPx(44f))
        binding.etReceiveName.setMargins(dpToPx(24f), dpToPx(8f), dpToPx(24f))
        binding.etReceiveName.setPadding(dpToPx(12f), 0, 0, 0)
        if (AppGlobals.countryTheme == "ph") {
            binding.etReceiveName.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            binding.etReceiveName.setHintTextColorRes("ph_secondary_text".addAppearanceSuffix())
        } else {
            binding.etReceiveName.setTextColorRes("points_mall_primary_text_color")
            binding.etReceiveName.setHintTextColorRes("points_mall_hint_text_lv_4")
        }
        // The input frame is a 1dp stroke with 8dp rounded corners. For each color, a lookup that
        // returns null falls back to color int 0 instead of failing.
        val rainInputDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(
                dpToPx(1f),
                if (AppGlobals.countryTheme == "ph") {
                    binding.etReceiveName.context.getColorByName("ph_all_divider".addAppearanceSuffix()) ?: 0
                } else {
                    binding.etReceiveName.context.getColorByName("points_mall_side_1_color") ?: 0
                }
            )
            cornerRadius = dpToPxFloat(8f)
            setColor(
                if (AppGlobals.countryTheme == "ph") {
                    binding.etReceiveName.context.getColorByName(
                        "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                    ) ?: 0
                } else {
                    binding.etReceiveName.context.getColorByName("points_mall_card_white_lv_1") ?: 0
                }
            )
        }
        binding.etReceiveName.background = rainInputDrawable
        binding.etReceiveName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14f))
        if (AppGlobals.countryTheme == "ph") {
            binding.labelTwo.setTextColorRes("ph_primary_text".addAppearanceSuffix())
        } else {
            binding.labelTwo.setTextColor(Color.parseColor("#CC000000"))
        }
        binding.labelTwo.setMargins(top = dpToPx(16f))
        binding.labelTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14f))
        binding.etPhoneNumber.setSize(height = dpToPx(44f))
        binding.etPhoneNumber.setMargins(dpToPx(24f), dpToPx(8f), dpToPx(24f))
        binding.etPhoneNumber.setPadding(dpToPx(12f), 0, 0, 0)
        if (AppGlobals.countryTheme == "ph") {
            binding.etPhoneNumber.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            binding.etPhoneNumber.setHintTextColorRes("ph_secondary_text".addAppearanceSuffix())
        } else {
            binding.etPhoneNumber.setTextColorRes("points_mall_primary_text_color")
            binding.etPhoneNumber.setHintTextColorRes("points_mall_hint_text_lv_4")
        }
        // This builds the same frame as the name field, resolved again against the phone field's
        // context.
        val nightInputDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(
                dpToPx(1f),
                if (AppGlobals.countryTheme == "ph") {
                    binding.etPhoneNumber.context.getColorByName("ph_all_divider".addAppearanceSuffix()) ?: 0
                } else {
                    binding.etPhoneNumber.context.getColorByName("points_mall_side_1_color") ?: 0
                }
            )
            cornerRadius = dpToPxFloat(8f)
            setColor(
                if (AppGlobals.countryTheme == "ph") {
                    binding.etPhoneNumber.context.getColorByName(
                        "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                    ) ?: 0
                } else {
                    binding.etPhoneNumber.context.getColorByName("points_mall_card_white_lv_1") ?: 0
                }
            )
        }
        binding.etPhoneNumber.background = nightInputDrawable
        binding.etPhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14f))
        if (AppGlobals.countryTheme == "ph") {
            binding.labelThree.setTextColorRes("ph_primary_text".addAppearanceSuffix())
        } else {
            binding.labelThree.setTextColor(Color.parseColor("#CC000000"))
        }
        binding.labelThree.setMargins(top = dpToPx(16f))
        binding.labelThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14f))
        // The address field is a taller 113dp box and has top padding as well, unlike the 44dp
        // single-line fields.
        binding.etReceiveAddress.setSize(height = dpToPx(113f))
        binding.etReceiveAddress.setMargins(dpToPx(24f), dpToPx(7f), dpToPx(24f))
        binding.etReceiveAddress.setPadding(dpToPx(12f), dpToPx(8f), dpToPx(12f), 0)
        if (AppGlobals.countryTheme == "ph") {
            binding.etReceiveAddress.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            binding.etReceiveAddress.setHintTextColorRes("ph_secondary_text".addAppearanceSuffix())
        } else {
            binding.etReceiveAddress.setTextColorRes("points_mall_primary_text_color")
            binding.etReceiveAddress.setHintTextColorRes("points_mall_hint_text_lv_4")
        }
        val nightAddressDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(
                dpToPx(1f),
                if (AppGlobals.countryTheme == "ph") {
                    binding.etReceiveAddress.context.getColorByName("ph_all_divider".addAppearanceSuffix()) ?: 0
                } else {
                    binding.etReceiveAddress.context.getColorByName("points_mall_side_1_color") ?: 0
                }
            )
            cornerRadius = dpToPxFloat(8f)
            setColor(
                if (AppGlobals.countryTheme == "ph") {
                    binding.etReceiveAddress.context.getColorByName(
                        "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                    ) ?: 0
                } else {
                    binding.etReceiveAddress.context.getColorByName("points_mall_card_white_lv_1") ?: 0
                }
            )
        }
        binding.etReceiveAddress.background = nightAddressDrawable
        binding.etReceiveAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14f))
        binding.avatarImage.setSize(height = dpToPx(101f))
        // avatarImage is shown only for the "ph" theme; in other themes it is GONE and takes no
        // space.
        binding.avatarImage.visibility = if (AppGlobals.countryTheme == "ph") View.VISIBLE else View.GONE
        val backgroundBottomImageDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // GradientDrawable reads eight values as x/y radius pairs for top-left, top-right,
            // bottom-right and bottom-left, so only the two top corners are rounded by 12dp.
            cornerRadii = floatArrayOf(
                dpToPxFloat(12f),
                dpToPxFloat(12f),
                dpToPxFloat(12f),
                dpToPxFloat(12f),
                0f,
                0f,
                0f,
                0f
            )
            setColor(
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    binding.avatarImage.context.getColorByName("ph_blue_tab_bg_night".addSkinColorSuffix()) ?: 0
                } else {
                    Color.WHITE
                }
            )
        }
        binding.avatarImage.background = backgroundBottomImageDrawable

        // labelOne was disabled earlier in this method, so one of the two tinted branches runs
        // here. applyButtonStyles repeats this choice after the real state is known.
        if (binding.labelOne.isEnabled) {
            binding.labelOne.setTextColor(-1)
        } else if (AppGlobals.countryTheme == "ph") {
            binding.labelOne.setTextColorRes("ph_tertiary_text".addAppearanceSuffix())
        } else {
            binding.labelOne.setTextColorRes("points_mall_can_not_buy_text")
        }
    }

    /**
     * Only non-blank stored values are written into the fields, so a blank entry leaves the field
     * as it was inflated. The final updateSubmitState call brings the button in line with the
     * restored text.
     */
    fun restoreSavedInfo(binding: ActivityMelnoVikReceiveInformationBinding) {
        val brivoTiaInfoSP = BrivoTiaInfoSP()
        if (brivoTiaInfoSP.getReceiveName().isNotBlank()) {
            binding.etReceiveName.setText(brivoTiaInfoSP.getReceiveName())
        }
        if (brivoTiaInfoSP.getReceivePhone().isNotBlank()) {
            binding.etPhoneNumber.setText(brivoTiaInfoSP.getReceivePhone())
        }
        if (brivoTiaInfoSP.getReceiveAddress().isNotBlank()) {
            binding.etReceiveAddress.setText(brivoTiaInfoSP.getReceiveAddress())
        }
        updateSubmitState(binding)
    }

    /**
     * Redraws the submit view from its current enabled state, so it must run after isEnabled is
     * set. Enabled gives a left-to-right gradient of two skin colors; disabled gives a solid fill
     * that depends on the theme.
     */
    fun applyButtonStyles(binding: ActivityMelnoVikReceiveInformationBinding) {
        binding.shapedImage.setSize(height = dpToPx(44f))
        if (AppGlobals.countryTheme == "ph") {
            // The "ph" theme gets a 46dp bottom margin; all other themes get 24dp.
            binding.shapedImage.setMargins(
                start = dpToPx(24f),
                end = dpToPx(24f),
                bottom = dpToPx(46f)
            )
        } else {
            binding.shapedImage.setMargins(
                start = dpToPx(24f),
                end = dpToPx(24f),
                bottom = dpToPx(24f)
            )
        }
        // The 60dp corner radius exceeds half the 44dp height, so the ends are drawn as a pill.
        val backgroundDrawable = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPxFloat(60f)
            if (AppGlobals.countryTheme == "ph") {
                if (binding.shapedImage.isEnabled) {
                    setColors(
                        intArrayOf(
                            binding.shapedImage.context.getColorByName(
                                "points_mall_btn_gradient_left".addSkinColorSuffix()
                            ) ?: 0,
                            binding.shapedImage.context.getColorByName(
                                "points_mall_btn_gradient_right".addSkinColorSuffix()
                            ) ?: 0
                        )
                    )
                } else {
                    setColor(
                        binding.shapedImage.context.getColorByName(
                            "ph_all_service_selected_bg".addAppearanceSuffix()
                        ) ?: 0
                    )
                }
            } else {
                if (binding.shapedImage.isEnabled) {
                    setColors(
                        intArrayOf(
                            binding.shapedImage.context.getColorByName(
                                "points_mall_btn_gradient_left".addSkinColorSuffix()
                            ) ?: 0,
                            binding.shapedImage.context.getColorByName(
                                "points_mall_btn_gradient_right".addSkinColorSuffix()
                            ) ?: 0
                        )
                    )
                } else {
                    setColor(Color.parseColor("#F3F5FA"))
                }
            }
        }
        binding.shapedImage.background = backgroundDrawable

        // This repeats the labelOne coloring from applyThemeStyles, but now labelOne.isEnabled
        // reflects the field contents, so the first branch can be taken.
        if (binding.labelOne.isEnabled) {
            binding.labelOne.setTextColor(-1)
        } else if (AppGlobals.countryTheme == "ph") {
            binding.labelOne.setTextColorRes("ph_tertiary_text".addAppearanceSuffix())
        } else {
            binding.labelOne.setTextColorRes("points_mall_can_not_buy_text")
        }
    }

    /**
     * Each of the three fields recomputes the submit state after every edit, so the button follows
     * typing, deleting and pasting.
     */
    fun bindInputListeners(binding: ActivityMelnoVikReceiveInformationBinding) {
        binding.etReceiveName.doAfterTextChanged {
            updateSubmitState(binding)
        }
        binding.etPhoneNumber.doAfterTextChanged {
            updateSubmitState(binding)
        }
        binding.etReceiveAddress.doAfterTextChanged {
            updateSubmitState(binding)
        }
        // A disabled view does not deliver clicks, so this saves only when all three fields are
        // non-blank. The text is stored as typed, including any leading or trailing spaces.
        binding.shapedImage.setOnClickListener {
            val brivoTiaInfoSP = BrivoTiaInfoSP()
            brivoTiaInfoSP.saveReceiveName(binding.etReceiveName.text.toString())
            brivoTiaInfoSP.saveReceivePhone(binding.etPhoneNumber.text.toString())
            brivoTiaInfoSP.saveReceiveAddress(binding.etReceiveAddress.text.toString())
            // The result is set before finish so the caller receives RESULT_OK. Leaving through
            // the toolbar back handler calls only finish, so the result is not set to RESULT_OK on
            // that path.
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * isBlank counts whitespace-only text as blank. For example, name "Ana", phone "  " and
     * address "Main St" give phoneBlank true, so the submit view and labelOne are disabled.
     */
    fun updateSubmitState(binding: ActivityMelnoVikReceiveInformationBinding) {
        val nameBlank = binding.etReceiveName.text.isBlank()
        val phoneBlank = binding.etPhoneNumber.text.isBlank()
        val addressBlank = binding.etReceiveAddress.text.isBlank()
        // All three fields must be non-blank; shapedImage and labelOne always share the same
        // enabled value.
        binding.shapedImage.isEnabled = !nameBlank && !phoneBlank && !addressBlank
        binding.labelOne.isEnabled = !nameBlank && !phoneBlank && !addressBlank
        applyButtonStyles(binding)
    }

    /**
     * The layout-fullscreen flag lets content draw under the now-transparent status bar. Dark
     * status-bar icons (light appearance) are requested only in DAY style.
     */
    override fun updateStatusBarSkin() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars =
            AppGlobals.appearanceStyle == AppearanceStyle.DAY
    }

    // Converts dp to whole pixels; positive values below one pixel are raised to one.
    private fun dpToPx(dp: Float): Int {
        // Example: at density 2.0, 0.4dp gives 0.8px, which is raised to 1. 24dp gives 48px. Zero
        // and negative results are not raised.
        val px = screenDensity() * dp
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * This keeps the fraction for text sizes and corner radii, which take float pixels, and never
     * raises small values to a minimum.
     */
    private fun dpToPxFloat(dp: Float): Float = screenDensity() * dp
}
