/*
 * An Android screen with a collapsing header that offers home, customer service, close, deposit
 * and withdraw actions. onCreate sets the content view, styles the views for the current day or
 * night appearance, binds click handlers, sizes views in pixels derived from dp, and then wires
 * the collapse animation. Once the transition target has a layout, the animation measures the
 * on-screen rectangles of the deposit and withdraw icons, labels and fold icons. On each app bar
 * offset change it fades, shrinks and moves those views toward the target, while the fold icons
 * fade in near full collapse. The click handlers read these alpha values, so a view acts on a tap
 * only while its alpha is exactly 1.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.router

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import fragment.BindingMode
import app.core.AppGlobals
import extensions.getResId
import extensions.resize
import extensions.setLayoutSize
import extensions.setMargins
import navigation.navigateToDeposit
import navigation.navigateToPage
import navigation.openBankCardSetup
import navigation.openCustomerService
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityZenvoDexRouterCollapsableBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import display.screenDensity
import viewbinding.bindingActivity
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class ZenvoDexRouterCollapsableActivity : ZenvoDexRouterBaseActivity() {

    /**
     * The root of this binding becomes the content view in onCreate, and every helper below
     * receives this same binding as a parameter.
     */
    private val binding: ActivityZenvoDexRouterCollapsableBinding by bindingActivity(BindingMode.INFLATE)

    private val mainContainer: LinearLayout by lazy { binding.layoutContent }

    override fun onSkinChanged(skinStyle: String) {

    }

    // Converts a dp value to px in the requested type; Int and Long results of a positive value are at least 1.
    private inline fun <reified T : Number> dp(value: Float): T {
        val px = value * screenDensity()
        return when (T::class) {
            Float::class -> px as T
            Double::class -> px.toDouble() as T
            // The clamp only lifts positive sub-pixel results. With density 1.0, a value of 0.3 dp
            // gives 0.3 px, which would round to 0, but the clamp turns it into 1. Zero and
            // negative values are rounded unchanged.
            Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
            Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    // Same conversion for a dp value given as Double.
    private inline fun <reified T : Number> dp(value: Double): T {
        // This overload is used for the 0.8 dp divider width.
        val px = screenDensity() * value
        return when (T::class) {
            Float::class -> px.toFloat() as T
            Double::class -> px as T
            // For example, 0.8 dp at density 1.0 is 0.8 px, which is clamped to 1. At density 1.5
            // it is 1.2 px, which rounds to 1.
            Int::class -> (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt() as T
            Long::class -> (if (px > 0.0 && px < 1.0) 1.0 else px).roundToLong() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    /**
     * Sizes and margins are set here in code from dp values. onCreate calls this before
     * runEnterTransition, so the rectangles measured after layout reflect these sizes.
     */
    private fun applyLayoutDimens(binding: ActivityZenvoDexRouterCollapsableBinding) {
        binding.ivTopInfoBg.setLayoutSize(height = dp<Int>(157f))
        binding.containerMain.setMargins(top = dp<Int>(4f))
        binding.containerHome.setLayoutSize(height = dp<Int>(30f))
        binding.containerHome.setMargins(left = dp<Int>(12f), top = dp<Int>(61f))
        binding.containerHome.setPadding(dp<Int>(12f), 0, dp<Int>(12f), 0)
        binding.ivHome.resize(dp<Int>(16f), dp<Int>(16f))
        binding.tvTitle.setMargins(left = dp<Int>(4f))
        // The size is given in px computed from density alone, so the user's font scale does not
        // enlarge this text the way an sp size would.
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(15f))
        binding.ivCustomerService.resize(dp<Int>(16f), dp<Int>(16f))
        binding.ivCustomerService.setMargins(right = dp<Int>(16f))
        binding.ivClose.resize(dp<Int>(16f), dp<Int>(16f))
        binding.ivClose.setMargins(right = dp<Int>(16f))
        binding.containerDeposit.setLayoutSize(height = dp<Int>(62f))
        binding.ivDeposit.resize(dp<Int>(36f), dp<Int>(36f))
        // The drawable is looked up by a name that ends with the lowercased theme of the current
        // appearance style, so each theme resolves to its own icon.
        binding.ivDeposit.setImageResource(
            getResId(
                baseContext,
                "drawable",
                "ic_third_game_router_deposit_${AppGlobals.appearanceStyle.theme.lowercase()}"
            )
        )
        // The label, the withdraw label and the middle divider are made visible here before the
        // animation starts changing their alpha.
        binding.tvDeposit.visibility = View.VISIBLE
        binding.tvDeposit.setMargins(left = dp<Int>(8f))
        binding.tvDeposit.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(14f))
        binding.containerWithdraw.setLayoutSize(height = dp<Int>(62f))
        binding.ivWithdraw.resize(dp<Int>(36f), dp<Int>(36f))
        binding.ivWithdraw.setImageResource(
            getResId(
                baseContext,
                "drawable",
                "ic_third_game_router_withdraw_${AppGlobals.appearanceStyle.theme.lowercase()}"
            )
        )
        binding.tvWithdraw.visibility = View.VISIBLE
        binding.tvWithdraw.setMargins(left = dp<Int>(8f))
        binding.tvWithdraw.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(14f))
        binding.dividerMiddle.visibility = View.VISIBLE
        // The Double overload is used for 0.8 dp, and its clamp keeps the width at no less than 1
        // px on low-density screens.
        binding.dividerMiddle.resize(dp<Int>(0.8), dp<Int>(16f))
        binding.dividerBottom.setLayoutSize(height = dp<Int>(1f))
        binding.ivDepositFold.resize(dp<Int>(36f), dp<Int>(36f))
        binding.ivDepositFold.setMargins(top = dp<Int>(8f))
        binding.ivWithdrawFold.resize(dp<Int>(36f), dp<Int>(36f))
        binding.ivWithdrawFold.setMargins(top = dp<Int>(8f))
        // Vertical padding only, so the content keeps the full width.
        binding.layoutContent.setPadding(0, dp<Int>(12f), 0, dp<Int>(12f))
    }

    /**
     * The Boolean returned by getGlobalVisibleRect is discarded. Callers use whatever rectangle
     * was filled, in global coordinates, so all measured rectangles share one coordinate space and
     * can be subtracted from each other.
     */
    private fun globalRect(view: View): Rect = Rect().also {
        view.getGlobalVisibleRect(it)
    }

    private fun bindClickListeners(binding: ActivityZenvoDexRouterCollapsableBinding) {
        // The home page is requested first and then this screen is finished, so the user does not
        // return here with back.
        binding.containerHome.setOnClickListener {
            navigateToPage(NavPage.Main.Home())
            finish()
        }
        // This icon is hidden by applyThemeStyle when no customer service URL is configured, so
        // this handler only fires while some URL exists.
        binding.ivCustomerService.setOnClickListener {
            openCustomerService(this)
        }
        binding.ivClose.setOnClickListener {
            finish()
        }
        binding.containerDeposit.setOnClickListener {
            // applyTransitionProgress sets this alpha to the collapse progress, which is exactly 1
            // only when the header is fully expanded. In any partly collapsed state the tap does
            // nothing.
            if (binding.ivDeposit.alpha == 1f) {
                // The home page is opened beneath the deposit screen, and then this screen is
                // closed.
                navigateToPage(NavPage.Main.Home())
                navigateToDeposit(this)
                finish()
            }
        }
        binding.containerWithdraw.setOnClickListener {
            // The same gate as deposit applies: withdraw acts only when the header is fully
            // expanded.
            if (binding.ivWithdraw.alpha == 1f) {
                navigateToPage(NavPage.Main.Home())
                openBankCardSetup(this)
                finish()
            }
        }
        // A fold icon's alpha is 1 only at progress 0, that is, with the header fully collapsed.
        // For example, at progress 0.1 the alpha is 0.5 and the tap is ignored.
        binding.ivDepositFold.setOnClickListener {
            if (binding.ivDepositFold.alpha == 1f) {
                // Re-expands the header with animation. canScrollVertically(-1) is true only when
                // the scroll view is not at its top, so the scroll back is skipped when nothing is
                // above.
                binding.appBar.setExpanded(true, true)
                if (binding.scrollView.canScrollVertically(-1)) binding.scrollView.smoothScrollTo(0, 0)
            }
        }
        binding.ivWithdrawFold.setOnClickListener {
            if (binding.ivWithdrawFold.alpha == 1f) {
                binding.appBar.setExpanded(true, true)
                if (binding.scrollView.canScrollVertically(-1)) binding.scrollView.smoothScrollTo(0, 0)
            }
        }
    }

    /**
     * The order matters: the content view must be set before the views are styled, and
     * runEnterTransition goes last so its measurements see the sizes set by applyLayoutDimens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        applyThemeStyle(binding)
        bindClickListeners(binding)
        applyLayoutDimens(binding)
        runEnterTransition(binding)
    }

    private fun applyThemeStyle(binding: ActivityZenvoDexRouterCollapsableBinding) {
        // This lets the layout draw behind the status bar, which is made transparent for the day
        // style below.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        when(AppGlobals.appearanceStyle) {
            AppearanceStyle.DAY -> {
                window.statusBarColor = Color.TRANSPARENT
                // A light status bar appearance gives dark status bar icons, which suit the day
                // background.
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
                binding.ivTopInfoBg.setImageResource(R.drawable.bg_third_game_router_top_info_day)
                binding.dividerBottom.visibility = View.VISIBLE
                binding.root.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.third_game_router_bg_day))
                binding.layoutContent.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.third_game_router_bg_day))
            }
            AppearanceStyle.NIGHT -> {
                window.statusBarColor = Color.BLACK
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
                // At night the top area gets a plain color background instead of the day image.
                binding.ivTopInfoBg.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.third_game_router_top_info_bg_night))
                binding.dividerBottom.visibility = View.GONE
                binding.root.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.third_game_router_bg_night))
                binding.layoutContent.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.third_game_router_bg_night))
            }
        }
        binding.containerHome.setBackgroundResource(getResId(baseContext, "drawable", "bg_third_game_router_home_${AppGlobals.appearanceStyle.theme.lowercase()}"))
        // The icon is hidden only when both customer service URLs are null or blank. If either one
        // has text, it stays visible.
        binding.ivCustomerService.visibility = if (AppConfigManager.appConfig.customerServiceUrl.isNullOrBlank() && AppConfigManager.appConfig.customerServiceUrl2.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.ivCustomerService.setImageResource(
            getResId(
                baseContext,
                "drawable",
                "ic_third_game_router_customer_service_${AppGlobals.appearanceStyle.theme.lowercase()}"
            )
        )
        binding.ivClose.setImageResource(
            getResId(
                baseContext,
                "drawable",
                "ic_third_game_router_close_${AppGlobals.appearanceStyle.theme.lowercase()}"
            )
        )
        // The title, deposit label and withdraw label all use the same theme-named text color.
        binding.tvTitle.setTextColor(
            ContextCompat.getColor(
                baseContext,
                getResId(
                    baseContext,
                    "color",
                    "third_game_router_text_${AppGlobals.appearanceStyle.theme.lowercase()}"
                )
            )
        )
        binding.tvDeposit.setTextColor(
            ContextCompat.getColor(
                baseContext,
                getResId(
                    baseContext,
                    "color",
                    "third_game_router_text_${AppGlobals.appearanceStyle.theme.lowercase()}"
                )
            )
        )
        binding.tvWithdraw.setTextColor(
            ContextCompat.getColor(
                baseContext,
                getResId(
                    baseContext,
                    "color",
                    "third_game_router_text_${AppGlobals.appearanceStyle.theme.lowercase()}"
                )
            )
        )
        // The color for the middle divider is also found by a theme-built name.
        binding.dividerMiddle.setBackgroundResource(
            getResId(
                baseContext,
                "color",
                "third_game_router_divider_bg_${AppGlobals.appearanceStyle.theme.lowercase()}"
            )
        )
    }

    /**
     * If the transition target has no current layout, measuring now would give stale or empty
     * rectangles, so the work waits for its next layout. Otherwise it runs at once.
     */
    private fun runEnterTransition(binding: ActivityZenvoDexRouterCollapsableBinding) {
        if (!binding.viewTransitionTarget.isLaidOut || binding.viewTransitionTarget.isLayoutRequested) {
            binding.viewTransitionTarget.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself, so the measurements and the offset listener are
                    // set up only once instead of on every relayout.
                    v.removeOnLayoutChangeListener(this)
                    val tab        = globalRect(binding.viewTransitionTarget)
                    val deposit    = globalRect(binding.ivDeposit)
                    val withdraw   = globalRect(binding.ivWithdraw)
                    val depositTx  = globalRect(binding.tvDeposit)
                    val withdrawTx = globalRect(binding.tvWithdraw)
                    val depositEx  = globalRect(binding.ivDepositFold)
                    val withdrawEx = globalRect(binding.ivWithdrawFold)

                    // On collapse, the deposit items end with their right edge on the target's
                    // left edge, and the withdraw items end with their left edge there, placing
                    // them on either side of it.
                    val depositOffsetX    = tab.left - deposit.right
                    // The target top, minus the item top, minus half the icon height (integer
                    // division), minus 9 dp, or 8 dp at night. For example, with a target top of
                    // 400, an item top of 500, a height of 99 and a density of 2, this is 400 −
                    // 500 − 49 − 18 = −167.
                    val depositOffsetY    = tab.top  - deposit.top    - binding.ivDeposit.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())
                    val withdrawOffsetX   = tab.left - withdraw.left
                    val withdrawOffsetY   = tab.top  - withdraw.top   - binding.ivWithdraw.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())
                    val depositTxOffsetX  = tab.left - depositTx.right
                    val depositTxOffsetY  = tab.top  - depositTx.top  - binding.ivDeposit.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())
                    val withdrawTxOffsetX = tab.left - withdrawTx.left
                    val withdrawTxOffsetY = tab.top  - withdrawTx.top - binding.ivWithdraw.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())
                    // Adding 27% of the width makes this a Float. For example, a width of 99 adds
                    // 26.73 px, which pulls the fold icon back over the target. The withdraw fold
                    // icon subtracts the same share.
                    val depositExOffsetX  = tab.left - depositEx.right + binding.ivDepositFold.width * 0.27f
                    val depositExOffsetY  = tab.top  - depositEx.top  - binding.ivDepositFold.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())
                    val withdrawExOffsetX = tab.left - withdrawEx.left - binding.ivWithdrawFold.width * 0.27f
                    val withdrawExOffsetY = tab.top  - withdrawEx.top - binding.ivWithdrawFold.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())

                    // Offsets move each item onto the transition target as the header collapses.
                    var lastProgress = Float.NaN
                    binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
                        val range = appBarLayout.totalScrollRange
                        if (range == 0) return@addOnOffsetChangedListener
                        // 1 while the header is expanded, 0 once it is collapsed
                        val progress = 1f - abs(verticalOffset).toFloat() / range
                        // Example: a range of 300px and a verticalOffset of -75 give a progress of
                        // 0.75. Repeats are skipped, and because lastProgress starts as NaN, the
                        // first report is always applied.
                        if (progress == lastProgress) return@addOnOffsetChangedListener
                        lastProgress = progress
                        applyTransitionProgress(binding, progress)
                        // The translation is 0 when fully expanded and the full offset when
                        // collapsed. For example, an offset of −167 at progress 0.75 gives −41.75.
                        binding.ivDeposit.translationX = depositOffsetX * (1f - progress)
                        binding.ivDeposit.translationY = depositOffsetY * (1f - progress)
                        binding.ivWithdraw.translationX = withdrawOffsetX * (1f - progress)
                        binding.ivWithdraw.translationY = withdrawOffsetY * (1f - progress)
                        binding.tvDeposit.translationX = depositTxOffsetX * (1f - progress)
                        binding.tvDeposit.translationY = depositTxOffsetY * (1f - progress)
                        binding.tvWithdraw.translationX = withdrawTxOffsetX * (1f - progress)
                        binding.tvWithdraw.translationY = withdrawTxOffsetY * (1f - progress)
                        binding.ivDepositFold.translationX = depositExOffsetX * (1f - progress)
                        binding.ivDepositFold.translationY = depositExOffsetY * (1f - progress)
                        binding.ivWithdrawFold.translationX = withdrawExOffsetX * (1f - progress)
                        binding.ivWithdrawFold.translationY = withdrawExOffsetY * (1f - progress)
                    }
                }
            })
        } else {
            // This is the same measurement as the deferred branch, done immediately because the
            // target already has a layout that is not pending.
            val tab        = globalRect(binding.viewTransitionTarget)
            val deposit    = globalRect(binding.ivDeposit)
            val withdraw   = globalRect(binding.ivWithdraw)
            val depositTx  = globalRect(binding.tvDeposit)
            val withdrawTx = globalRect(binding.tvWithdraw)
            val depositEx  = globalRect(binding.ivDepositFold)
            val withdrawEx = globalRect(binding.ivWithdrawFold)

            val depositOffsetX    = tab.left - deposit.right
            val depositOffsetY    = tab.top  - deposit.top    - binding.ivDeposit.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())
            val withdrawOffsetX   = tab.left - withdraw.left
            val withdrawOffsetY   = tab.top  - withdraw.top   - binding.ivWithdraw.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())
            val depositTxOffsetX  = tab.left - depositTx.right
            val depositTxOffsetY  = tab.top  - depositTx.top  - binding.ivDeposit.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())
            val withdrawTxOffsetX = tab.left - withdrawTx.left
            val withdrawTxOffsetY = tab.top  - withdrawTx.top - binding.ivWithdraw.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())
            val depositExOffsetX  = tab.left - depositEx.right + binding.ivDepositFold.width * 0.27f
            val depositExOffsetY  = tab.top  - depositEx.top  - binding.ivDepositFold.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())
            val withdrawExOffsetX = tab.left - withdrawEx.left - binding.ivWithdrawFold.width * 0.27f
            val withdrawExOffsetY = tab.top  - withdrawEx.top - binding.ivWithdrawFold.height / 2 - dp<Int>((9 - if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) 1 else 0).toFloat())

            // Offsets move each item onto the transition target as the header collapses.
            var lastProgress = Float.NaN
            // This offset listener stays attached for the activity's lifetime, and the measured
            // offsets are fixed when it is created.
            binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
                val range = appBarLayout.totalScrollRange
                if (range == 0) return@addOnOffsetChangedListener
                // 1 while the header is expanded, 0 once it is collapsed
                val progress = 1f - abs(verticalOffset).toFloat() / range
                // Skipping a repeated progress avoids resizing and re-laying out every view when
                // the offset has not changed. The NaN start means the first report always applies.
                if (progress == lastProgress) return@addOnOffsetChangedListener
                lastProgress = progress
                // Alpha and sizes are updated before the translations, in the same callback.
                applyTransitionProgress(binding, progress)
                binding.ivDeposit.translationX = depositOffsetX * (1f - progress)
                binding.ivDeposit.translationY = depositOffsetY * (1f - progress)
                binding.ivWithdraw.translationX = withdrawOffsetX * (1f - progress)
                binding.ivWithdraw.translationY = withdrawOffsetY * (1f - progress)
                binding.tvDeposit.translationX = depositTxOffsetX * (1f - progress)
                binding.tvDeposit.translationY = depositTxOffsetY * (1f - progress)
                binding.tvWithdraw.translationX = withdrawTxOffsetX * (1f - progress)
                binding.tvWithdraw.translationY = withdrawTxOffsetY * (1f - progress)
                binding.ivDepositFold.translationX = depositExOffsetX * (1f - progress)
                binding.ivDepositFold.translationY = depositExOffsetY * (1f - progress)
                binding.ivWithdrawFold.translationX = withdrawExOffsetX * (1f - progress)
                binding.ivWithdrawFold.translationY = withdrawExOffsetY * (1f - progress)
            }
        }
    }

    /**
     * t is the collapse progress, from 1 when expanded to 0 when collapsed. The main icons, labels
     * and middle divider take t directly as their alpha.
     */
    private fun applyTransitionProgress(binding: ActivityZenvoDexRouterCollapsableBinding, t: Float){
        binding.ivDeposit.alpha = t
        binding.ivWithdraw.alpha = t
        binding.tvDeposit.alpha = t
        binding.tvWithdraw.alpha = t
        binding.dividerMiddle.alpha = t
        // The fold icons fade in over the last fifth of the collapse. At t 0.1 the alpha is 0.5,
        // at t 0 it is 1, and from about 0.2 upward it is 0.
        binding.ivDepositFold.alpha = if (t < 0.19999999f) 1f - t / 0.19999999f else 0f
        binding.ivWithdrawFold.alpha = if (t < 0.19999999f) 1f - t / 0.19999999f else 0f

        // The icons shrink linearly from 36 dp at t 1 to 24 dp at t 0. For example, t 0.5 gives 30
        // dp.
        binding.ivDeposit.resize(dp<Int>(36 - 12f * (1 - t)), dp<Int>(36 - 12f * (1 - t)))
        binding.ivWithdraw.resize(dp<Int>(36 - 12f * (1 - t)), dp<Int>(36 - 12f * (1 - t)))

        // The label text scales to nothing as the header collapses. At t 0 the size becomes 0 px,
        // because the Float result is not clamped.
        binding.tvDeposit.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(14f * t))
        binding.tvWithdraw.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(14f * t))

        // At t 0 the fold icon jumps to 30 dp with an 8 dp top margin. Just above 0 the formula
        // gives nearly 24 dp and a margin near 12 dp; for example, t 0.1 gives 25.2 dp and 11.6
        // dp.
        binding.ivDepositFold.resize(if (t == 0f) dp<Int>(30f) else dp<Int>(36 - 12f * (1 - t)), if (t == 0f) dp<Int>(30f) else dp<Int>(36 - 12f * (1 - t)))
        binding.ivDepositFold.setMargins(top = if (t == 0f) dp<Int>(8f) else dp<Int>(8 + 4f * (1 - t)))
        binding.ivWithdrawFold.resize(if (t == 0f) dp<Int>(30f) else dp<Int>(36 - 12f * (1 - t)), if (t == 0f) dp<Int>(30f) else dp<Int>(36 - 12f * (1 - t)))
        binding.ivWithdrawFold.setMargins(top = if (t == 0f) dp<Int>(8f) else dp<Int>(8 + 4f * (1 - t)))

        // The divider height is 16 dp times t. For any positive t, the Int clamp keeps at least 1
        // px; for example, t 0.01 at density 2 is 0.32 px, which becomes 1. At t 0 the height is
        // 0.
        binding.dividerMiddle.setLayoutSize(height = dp<Int>(16f * t))
    }

    companion object
}
