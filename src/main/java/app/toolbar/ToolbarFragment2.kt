/*
 * Builds a toolbar fragment whose look is fixed by its arguments bundle. The factory writes the
 * bundle, and bindContent reads it once when the content is bound. It picks one of three styles: a
 * light style when the QP flag is set, a "ph" country style built from skin and appearance
 * resource names, or no extra styling. After that it sizes the status-bar spacer, sets the title
 * and button visibility, and optionally left-aligns the title. Clicks call whatever lambdas the
 * setters last stored, so listeners may be set before or after binding.
 */
package app.toolbar

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.binding.FragmentToolbarV2Binding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.constants.DrawableRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.coroutine.getStatusBarHeight
import delegate.ViewBindingProperty
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

class ToolbarFragment2 : BaseBindingFragment<FragmentToolbarV2Binding>() {

    /**
     * Defaults are no-ops, so a click before setOnBackClick or setOnMenuClick does nothing.
     */
    private var onBackClick: () -> Unit = {}
    private var onMenuClick: () -> Unit = {}

    companion object {
        /**
         * Bundle keys; bindContent reads RIGHT_DRAW_BUTTON for btnBack's visibility and
         * BIND_DRAWER_LAYER for btnMenu's, and IS_DRAWER selects the skin-coloured background.
         */
        internal const val TITLE: String = "title"
        internal const val RIGHT_DRAW_BUTTON: String = "enable_button"
        internal const val BIND_DRAWER_LAYER: String = "enable_drawer"
        internal const val QP_SLOW_SWITCH_THEME: String = "is_white_background"
        internal const val BG_COLOR: String = "background_path"
        internal const val TITLE_COLOR: String = "title_content_color_path"
        internal const val TITLE_WHITE: String = "is_white_content"
        internal const val IS_DRAWER: String = "is_main_color"
        internal const val TITLE_ON_LEFT: String = "is_title_to_left"

        /**
         * The commission check's toolbar: this toolbar has no right title and no bottom line, so
         * [showRightTitle] and [showBottomLine] leave it as newInstance(title) makes it.
         */
        fun newInstance(title: String, showRightTitle: Boolean, showBottomLine: Boolean): ToolbarFragment2 =
            newInstance(title)

        /**
         * qpSlowSwitchTheme defaults to true, so an instance made with only a title takes the
         * light branch and skips the "ph" styling even under that theme; empty path strings mean
         * "use the computed default".
         */
        fun newInstance(
            title: String,
            rightDrawButton: Boolean = true,
            bindDrawerLayout: Boolean = true,
            qpSlowSwitchTheme: Boolean = true,
            backgroundPath: String = "",
            titleContentColorPath: String = "",
            titleWhite: Boolean = true,
            isDrawer: Boolean = false,
            titleOnLeft: Boolean = false
        ): ToolbarFragment2 {
            return ToolbarFragment2().apply {
                arguments = bundleOf(
                    TITLE to title,
                    RIGHT_DRAW_BUTTON to rightDrawButton,
                    BIND_DRAWER_LAYER to bindDrawerLayout,
                    QP_SLOW_SWITCH_THEME to qpSlowSwitchTheme,
                    BG_COLOR to backgroundPath,
                    TITLE_COLOR to titleContentColorPath,
                    TITLE_WHITE to titleWhite,
                    IS_DRAWER to isDrawer,
                    TITLE_ON_LEFT to titleOnLeft
                )
            }
        }
    }

    /** 由当前 Fragment 以 INFLATE 方式创建的视图绑定 */
    override val binding: FragmentToolbarV2Binding by ViewBindingProperty {
        ViewBindingHelper.createBinding(
            this@ToolbarFragment2,
            FragmentToolbarV2Binding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    /**
     * 根据参数应用标题栏样式并绑定点击事件。
     */
    override fun FragmentToolbarV2Binding.bindContent() {

        // Null when there are no arguments, which skips this branch.
        val forQP = arguments?.getBoolean(QP_SLOW_SWITCH_THEME)

        if (forQP == true) {
            vToolbarBg.setBackgroundColor(requireContext().getColor(ColorRes.toolbarLightBackground))
            btnBack.background =
                AppCompatResources.getDrawable(requireContext(), DrawableRes.backIconDark)
            toolBarTitle.setTextColor(
                requireContext().getColor(ColorRes.toolbarDarkTitle)
            )
        } else if (AppGlobals.countryTheme == "ph") {
            val isMainColor = arguments?.getBoolean(IS_DRAWER, false) ?: false
            // 背景色跟随皮肤
            if (isMainColor) {
                ResourceUtils.setBackgroundColorRes(
                    vToolbarBg,
                    "ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix()
                )
            } else {
                // The skin suffix is added only in NIGHT appearance; other appearances get the
                // appearance suffix alone.
                var defaultBgPath = "ph_blue_tab_bg".addAppearanceSuffix()
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    defaultBgPath = defaultBgPath.addSkinColorSuffix()
                }
                // getString returns the fallback only for a missing key, and the factory always
                // stores BG_COLOR, "" by default; takeUnless turns that empty string back into
                // defaultBgPath.
                val bgPath = arguments?.getString(BG_COLOR, defaultBgPath)
                    .takeUnless { it.isNullOrEmpty() } ?: defaultBgPath

                ResourceUtils.setBackgroundColorRes(vToolbarBg, bgPath)
            }

            val isDarkStyle = AppGlobals.appearanceStyle == AppearanceStyle.NIGHT
            val defaultTitlePath = if (isDarkStyle) "white" else "phg_classic_text_title_deep_blue"
            val argTitlePath = arguments?.getString(TITLE_COLOR, defaultTitlePath)
            // Only a non-empty TITLE_COLOR counts as a caller choice; with the factory's default
            // "" the title uses defaultTitlePath, e.g. "white" at NIGHT.
            val hasArgTitleColor = !argTitlePath.isNullOrEmpty()
            val titlePath = if (hasArgTitleColor) argTitlePath.orEmpty() else defaultTitlePath

            ResourceUtils.setTextColorRes(toolBarTitle, titlePath)

            // With an explicit title colour, TITLE_WHITE picks the icons; otherwise the appearance
            // picks them: light icons at NIGHT, dark ones otherwise.
            if (hasArgTitleColor) {
                // getBoolean yields false for a missing key, so the dark icons are the fallback.
                val whiteIcon = arguments?.getBoolean(TITLE_WHITE)
                if (whiteIcon == true) {
                    btnBack.background =
                        AppCompatResources.getDrawable(requireContext(), DrawableRes.backIconLight)
                    btnMenu.background =
                        AppCompatResources.getDrawable(requireContext(), DrawableRes.menuIconLight)
                } else {
                    btnBack.background =
                        AppCompatResources.getDrawable(requireContext(), DrawableRes.backIconDark)
                    btnMenu.background =
                        AppCompatResources.getDrawable(requireContext(), DrawableRes.menuIconDark)
                }
            } else {
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    btnBack.background =
                        AppCompatResources.getDrawable(
                            requireContext(), DrawableRes.backIconLight
                        )
                    btnMenu.background =
                        AppCompatResources.getDrawable(
                            requireContext(),
                            DrawableRes.menuIconLight
                        )
                } else {
                    btnBack.background =
                        AppCompatResources.getDrawable(
                            requireContext(), DrawableRes.backIconDark
                        )
                    btnMenu.background =
                        AppCompatResources.getDrawable(
                            requireContext(),
                            DrawableRes.menuIconDark
                        )
                }
            }
        }

        // Runs for every style, so the spacer always matches the status bar height.
        ViewLayoutUtils.setSize(sStatusBar, height = getStatusBarHeight(activity))

        // Null when the fragment has no arguments.
        toolBarTitle.text = arguments?.getString(TITLE)

        // Without arguments both buttons keep their inflated visibility.
        arguments?.let {
            btnBack.visibility = if (it.getBoolean(RIGHT_DRAW_BUTTON)) View.VISIBLE else View.GONE
            btnMenu.visibility = if (it.getBoolean(BIND_DRAWER_LAYER)) View.VISIBLE else View.GONE
        }

        // An explicit false default, so bundles without the key keep the default title layout.
        if (arguments?.getBoolean(TITLE_ON_LEFT, false) == true) {
            adjustTitleToLeft()
        }

        // The lambdas read the fields at click time, so later setter calls take effect without
        // rebinding.
        btnMenu.setOnClickListener { onMenuClick() }

        btnBack.setOnClickListener { onBackClick() }
    }

    /**
     * Anchors the title's end to the menu button and gives it zero width, which in
     * ConstraintLayout means it fills its constraints. It ellipsizes one line of text at the end.
     */
    fun adjustTitleToLeft() {
        binding.apply {
            with(toolBarTitle) {
                // The one-line and ellipsize settings are applied only when the params cast
                // succeeds.
                layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    endToStart = btnMenu.id
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }
                ViewLayoutUtils.setSize(this, width = 0)
                // 左边距 20dp、右边距 24dp，换算结果不足 1px 时按 1px 计
                val startMarginPx = (20 * DensityUtils.density)
                    .let { if (it > 0f && it < 1f) 1f else it }
                    .roundToInt()
                // E.g. at density 0.04 the end margin is 0.96, which is raised to 1f and gives
                // 1px. At density 2.0 it gives 48px. At density 0 it stays 0.
                val endMarginPx = (24 * DensityUtils.density)
                    .let { if (it > 0f && it < 1f) 1f else it }
                    .roundToInt()
                // Only the left and right margins are passed.
                ViewLayoutUtils.setMargins(this, left = startMarginPx, right = endMarginPx)
            }
        }
    }

    /**
     * Replaces btnMenu's background, overriding the menu icon bindContent chose.
     */
    fun setToolbarBackground(drawable: Drawable) {
        binding.btnMenu.background = drawable
    }

    /**
     * GONE rather than INVISIBLE, so the button stops taking layout space; this overrides the
     * BIND_DRAWER_LAYER choice.
     */
    fun setMenuVisible(visible: Boolean) {
        binding.btnMenu.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Stored only; btnBack's listener from bindContent calls it.
     */
    fun setOnBackClick(listener: () -> Unit) {
        this.onBackClick = listener
    }

    /**
     * Stored only; btnMenu's listener from bindContent calls it.
     */
    fun setOnMenuClick(listener: () -> Unit) {
        this.onMenuClick = listener
    }
}
