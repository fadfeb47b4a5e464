package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.router

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import app.core.AppGlobals

import databinding.ActivityThirdGameRouterFlatBinding

import delegate.ActivityBindingDelegate

import app.chat.DensityUtils

import ext.getResourceId
import ext.setMargins
import ext.setSize

import fragment.BindingMode
import fragment.ViewBindingHelper

import androidx.core.content.ContextCompat

import kotlin.math.roundToInt
import kotlin.math.roundToLong

import navigation.navigateTo
import navigation.openCustomerService
import navigation.openDeposit
import navigation.openWithdraw

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

import app.constants.ColorRes
import app.constants.DrawableRes

import androidx.core.view.WindowInsetsControllerCompat

/**
 * Flat style third game router activity.
 */
class ZenvoDexRouterFlatActivity : ZenvoDexRouterBaseActivity() {
    val binding: ActivityThirdGameRouterFlatBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityThirdGameRouterFlatBinding::class.java, BindingMode.INFLATE)
    }
    val rootLayout by lazy { binding.llContent }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first access to binding inflates it, and theming and sizing run afterwards on the
        // views now set as content.
        setContentView(binding.root)
        applyThemeColors(binding)
        bindClickListeners(binding)
        // Sizes set in code replace whatever the layout declared for these views.
        applyLayoutSizes(binding)
    }

    override fun onSkinChanged(skinStyle: String) {
        // No skin style is applied on this screen
    }

    /**
     * Every appearance theme needs close, deposit and withdraw drawables and a text color named
     * with its lowercased theme, because the names are built at runtime.
     */
    fun applyThemeColors(binding: ActivityThirdGameRouterFlatBinding) {
        // The layout draws under the status bar, which is why day mode makes the bar transparent
        // over the banner.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Only DAY and NIGHT are handled here. Night fills the banner with a color instead of
        // setting an image.
        when (AppGlobals.appearanceStyle) {
            AppearanceStyle.DAY -> {
                // Day mode: transparent status bar
                window.statusBarColor = Color.TRANSPARENT
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

                // Top banner image
                binding.ivTopInfoBg.setImageResource(DrawableRes.topInfoBgDay)

                // Divider line
                binding.vDivider.setBackgroundColor(ContextCompat.getColor(baseContext, ColorRes.dividerDay))

                // Root container background
                binding.root.setBackgroundColor(ContextCompat.getColor(baseContext, ColorRes.backgroundDay))

                // Content area background
                binding.llContent.setBackgroundColor(ContextCompat.getColor(baseContext, ColorRes.backgroundDay))
            }

            AppearanceStyle.NIGHT -> {
                // Night mode: black status bar
                window.statusBarColor = Color.BLACK
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

                // Top banner background
                binding.ivTopInfoBg.setBackgroundColor(ContextCompat.getColor(baseContext, ColorRes.topInfoBgNight))

                // Divider line
                binding.vDivider.setBackgroundColor(ContextCompat.getColor(baseContext, ColorRes.dividerNight))

                // Root container background
                binding.root.setBackgroundColor(ContextCompat.getColor(baseContext, ColorRes.backgroundNight))

                // Content area background
                binding.llContent.setBackgroundColor(ContextCompat.getColor(baseContext, ColorRes.backgroundNight))
            }
        }

        // Hide customer service button if no URL is configured
        val hasCustomerServiceUrl = !AppConfigManager.appConfig.customerServiceUrl.isNullOrBlank() ||
                                      !AppConfigManager.appConfig.customerServiceUrl2.isNullOrBlank()
        // Either URL is enough to show the button. Null and blank values both count as absent.
        binding.llCustomerService.visibility = if (hasCustomerServiceUrl) View.VISIBLE else View.GONE

        // Close button - dynamic drawable based on theme: ic_third_game_router_close_{theme}
        binding.ivClose.setImageResource(
            getResourceId(baseContext, "drawable",
                "ic_third_game_router_close_${AppGlobals.appearanceStyle.theme.lowercase()}")
        )

        // Home text - dynamic color based on theme: third_game_router_text_{theme}
        binding.tvHome.setTextColor(
            ContextCompat.getColor(baseContext, getResourceId(baseContext, "color",
                "third_game_router_text_${AppGlobals.appearanceStyle.theme.lowercase()}"))
        )

        // Deposit icon - dynamic drawable based on theme: ic_third_game_router_deposit_{theme}
        binding.ivDeposit.setImageResource(
            getResourceId(baseContext, "drawable",
                "ic_third_game_router_deposit_${AppGlobals.appearanceStyle.theme.lowercase()}")
        )

        // Deposit text - dynamic color based on theme: third_game_router_text_{theme}
        binding.tvDeposit.setTextColor(
            ContextCompat.getColor(baseContext, getResourceId(baseContext, "color",
                "third_game_router_text_${AppGlobals.appearanceStyle.theme.lowercase()}"))
        )

        // Withdrawal icon - dynamic drawable based on theme: ic_third_game_router_withdraw_{theme}
        binding.ivWithdraw.setImageResource(
            getResourceId(baseContext, "drawable",
                "ic_third_game_router_withdraw_${AppGlobals.appearanceStyle.theme.lowercase()}")
        )

        // Withdrawal text - dynamic color based on theme: third_game_router_text_{theme}
        binding.tvWithdraw.setTextColor(
            ContextCompat.getColor(baseContext, getResourceId(baseContext, "color",
                "third_game_router_text_${AppGlobals.appearanceStyle.theme.lowercase()}"))
        )

        // Customer service text - dynamic color based on theme: third_game_router_text_{theme}
        binding.tvCustomerService.setTextColor(
            ContextCompat.getColor(baseContext, getResourceId(baseContext, "color",
                "third_game_router_text_${AppGlobals.appearanceStyle.theme.lowercase()}"))
        )
    }

    fun applyLayoutSizes(binding: ActivityThirdGameRouterFlatBinding) {
        // Banner height
        binding.ivTopInfoBg.setSize(height = 157.dp2px<Int>())

        // Home item
        binding.llHome.setSize(width = 90.dp2px<Int>(), height = 64.dp2px<Int>())
        binding.llHome.setMargins(top = 64.dp2px<Int>())
        binding.ivHome.setSize(36.dp2px<Int>(), 36.dp2px<Int>())
        // COMPLEX_UNIT_PX takes the already converted value as-is, so 13dp text ignores the user's
        // font scale.
        binding.tvHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dp2px<Float>())

        // Deposit item
        binding.llDeposit.setSize(width = 90.dp2px<Int>(), height = 64.dp2px<Int>())
        binding.ivDeposit.setSize(36.dp2px<Int>(), 36.dp2px<Int>())
        binding.tvDeposit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dp2px<Float>())

        // Withdrawal item
        binding.llWithdraw.setSize(width = 90.dp2px<Int>(), height = 64.dp2px<Int>())
        binding.ivWithdraw.setSize(36.dp2px<Int>(), 36.dp2px<Int>())
        binding.tvWithdraw.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dp2px<Float>())

        // Customer service item
        binding.llCustomerService.setSize(width = 90.dp2px<Int>(), height = 64.dp2px<Int>())
        binding.ivCustomerService.setSize(36.dp2px<Int>(), 36.dp2px<Int>())
        binding.tvCustomerService.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dp2px<Float>())

        // Close button with margins and padding
        binding.ivClose.setSize(32.dp2px<Int>(), 32.dp2px<Int>())
        binding.ivClose.setMargins(top = 48.dp2px<Int>(), end = 4.dp2px<Int>())
        // With a 32dp box and 8dp padding on every side, the drawable gets a 16dp square.
        val closePadding = 8.dp2px<Int>()
        binding.ivClose.setPadding(closePadding, closePadding, closePadding, closePadding)

        // Divider with top margin
        binding.vDivider.setSize(height = 1.dp2px<Int>())
        binding.vDivider.setMargins(top = 16.dp2px<Int>())

        // Content area - top and bottom padding
        binding.llContent.setPadding(0, 12.dp2px<Int>(), 0, 12.dp2px<Int>())
    }

    fun bindClickListeners(binding: ActivityThirdGameRouterFlatBinding) {
        // Close button
        binding.ivClose.setOnClickListener {
            finish()
        }

        // Home button - navigate to main home tab
        binding.llHome.setOnClickListener {
            // Home is navigated to before this screen finishes.
            navigateTo(NavPage.Main.Home())
            finish()
        }

        // Deposit button - navigate to main home and open deposit
        binding.llDeposit.setOnClickListener {
            // Taps do nothing unless the icon's alpha is exactly 1.0f, so any dimming of the icon
            // also disables the action.
            if (binding.ivDeposit.alpha == 1.0f) {
                // Home is navigated to before the deposit screen is opened, and this screen
                // finishes last.
                navigateTo(NavPage.Main.Home())
                openDeposit()
                finish()
            }
        }

        // Withdrawal button - navigate to main home and open withdrawal
        binding.llWithdraw.setOnClickListener {
            // Taps are ignored unless the icon alpha is exactly 1.0f, as with deposit.
            if (binding.ivWithdraw.alpha == 1.0f) {
                navigateTo(NavPage.Main.Home())
                openWithdraw()
                finish()
            }
        }

        // Customer service button
        binding.llCustomerService.setOnClickListener {
            // Unlike the other actions, this one does not finish the screen.
            openCustomerService()
        }
    }
}

/**
 * Scales a size by the screen density. For integral types, sizes between 0 and 1 become 1.
 */
private inline fun <reified T : Number> Int.dp2px(): T {
    // The product is scaled by density and left unrounded for Float. For Int and Long, a positive
    // result below one pixel is raised to 1 before rounding, so a 1dp line at density 0.3 stays
    // 1px instead of rounding to 0. Zero and negative results are not clamped, and any other type
    // throws.
    val px = this * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
