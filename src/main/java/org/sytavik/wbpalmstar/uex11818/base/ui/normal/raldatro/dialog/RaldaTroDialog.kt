/*
 * Shows a dialog listing limited games in a rounded card and sends a tapped game to the screen
 * that plays it. `setupViews` styles the card, close button and title, then attaches the shared
 * adapter with its click handler and bounds the list height through a `ConstraintSet`. Callers
 * supply rows through `submitList`, which hands them to that same adapter. A country code of "ph"
 * switches colors, icons and fonts to themed online or suffixed resources. The other codes get
 * fixed white, black and default assets.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.constants.FontResources
import app.constants.StringRes
import app.core.AppGlobals
import app.binding.DialogGameListBinding
import decoration.LineDividerDecoration
import delegate.ViewBindingProperty
import app.chat.DensityUtils
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.LimitedGame
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.LimitedGameType
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import app.game.status.GameStatusHelper
import app.mission.tasklist.GameAdapter
import util.navigate
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GameViewModel
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class RaldaTroDialog : BaseBindingDialogFragment<DialogGameListBinding>() {

    val adapter = GameAdapter()
    /**
     * Scoped to the host activity through `requireActivity`, so the instance is shared with that
     * activity's other fragments and can only be read while attached.
     */
    private val gameViewModel: GameViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[GameViewModel::class.java]
        }
    }
    override val binding: DialogGameListBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, DialogGameListBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun DialogGameListBinding.setupViews() {

        clContent.background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            shape = GradientDrawable.RECTANGLE
            // Here `dp` resolves to Float; at density 2 this is 32 px.
            cornerRadius = 16.dp()

            setColor(
                if (AppGlobals.countryCode == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    // A missing color resolves to 0, which is a fully transparent fill.
                    ResourceUtils.getColor(requireContext(), "ph_blue_tab_bg_night".addSkinColorSuffix()) ?: 0
                } else {
                    Color.WHITE
                }
            )
        }

        ivClose.run {

            // A 42 dp box with 16 dp padding on every side leaves 10 dp for the icon.
            ViewLayoutUtils.setSize(this, 42.dp<Int>(), 42.dp<Int>())

            val padding4 = 16.dp<Int>()
            setPadding(padding4, padding4, padding4, padding4)

            if (AppGlobals.countryCode == "ph") {
                ImageLoader.loadImage(this, OnlineResourceManager.staticTaskCenter("ic_close".addAppearanceSuffix()))
            } else {
                ImageLoader.loadImage(this, OnlineResourceManager.staticTaskCenter("ic_dialog_close"))
            }

            setOnClickListener {
                dismiss()
            }
        }

        tvTitle.run {

            ViewLayoutUtils.setMargins(this, 42.dp(), 12.dp(), 42.dp(), 0)

            text = getString(StringRes.game_list_title)

            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp())

            if (AppGlobals.countryCode == "ph") {
                typeface = ResourcesCompat.getFont(context, FontResources.title_font)
                ResourceUtils.setTextColorInt(this, "ph_primary_text".addAppearanceSuffix())
            } else {
                setTextColor(Color.BLACK)
            }
        }

        rvGameList.run {

            ViewLayoutUtils.setMargins(this, 8.dp(), 16.dp(), 18.dp(), 29.dp())

            // Each tap dismisses first, so the unavailable-notice dialog is shown on
            // `parentFragmentManager` rather than on this dialog's own manager.
            this@RaldaTroDialog.adapter.setOnItemClick { game ->
                dismiss()
                if (game.limitedGameType == LimitedGameType.LOTTERY) {
                    // Finds the lottery entry by `gameId` in the navigation config; an absent
                    // config or entry passes null to the status check.
                    val gameInfo = GameConfigManager.getNavGameInfoData()?.games?.firstOrNull { g -> g.gameId == game.gameId }
                    if (GameStatusHelper.getNavGameSwitchStatus(gameInfo) != SwitchStatus.OPEN) {
                        RaldaTroResultDialog.create(
                            desc = getString(StringRes.game_unavailable_tip)
                        ).show(parentFragmentManager, null)
                        return@setOnItemClick
                    }
                    // Stores the game code that maps to this id before opening the lottery screen.
                    GameConfigManager.setLastGameCode(GameConfigManager.getGameCodeByGameId(game.gameId))
                    this@run.navigate(NavPage.Main.LotteryGame())
                } else {
                    if (GameStatusHelper.getSwitchStatusByCode(game.firmCode) != SwitchStatus.OPEN) {
                        RaldaTroResultDialog.create(
                            desc = getString(StringRes.game_unavailable_tip)
                        ).show(parentFragmentManager, null)
                    } else {
                        // Compares the category case-insensitively with the enum names; for
                        // example "dz" opens the DZ home tab with the firm code in the bundle. A
                        // null category falls through to `else`.
                        when (game.gameCategory?.uppercase()) {
                            HomeFirstLevelMenuCategory.GameMenu.BY.name.uppercase() -> {
                                this@run.navigate(NavPage.Main.Home(HomeFirstLevelMenuCategory.GameMenu.BY), bundleOf(
                                    "third_game_firm_code" to game.firmCode,
                                )
                                )
                            }

                            HomeFirstLevelMenuCategory.GameMenu.DZ.name.uppercase() -> {
                                this@run.navigate(NavPage.Main.Home(HomeFirstLevelMenuCategory.GameMenu.DZ), bundleOf(
                                    "third_game_firm_code" to game.firmCode,
                                )
                                )
                            }

                            else -> {
                                // Every other category is launched by firm type and code through
                                // the activity-scoped view model.
                                gameViewModel.launchZenvoDex(requireContext(), game.firmType, game.firmCode, null)
                            }
                        }
                    }
                }
            }
            // The click handler is set on the adapter before it is attached.
            adapter = this@RaldaTroDialog.adapter

            val divider = LineDividerDecoration(requireContext(), 1, true).apply {
                setDrawable(
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setSize(1.dp(), 1.dp())

                        if (AppGlobals.countryCode == "ph") {
                            // As with the card fill, a missing divider color falls back to
                            // transparent.
                            setColor(ResourceUtils.getColor(requireContext(), "ph_all_item_divider".addAppearanceSuffix()) ?: 0)
                        } else {
                            setColor(ResourceUtils.getColor(requireContext(), "mission_center_divider_color") ?: 0)
                        }
                    }
                )
            }

            addItemDecoration(divider)

            // `clone` copies the layout's current constraints, so only the list's height bounds
            // change when `applyTo` writes them back. ConstraintLayout honors these bounds when
            // the list's height is wrap_content or match-constraint.
            ConstraintSet()
                .apply {
                    clone(clContent)
                    constrainMinHeight(rvGameList.id, 243.dp())
                    constrainMaxHeight(rvGameList.id, 405.dp())
                }.applyTo(clContent)
        }
    }

    /**
     * Replaces the rows shown by the adapter.
     */
    fun submitList(list: List<LimitedGame>) {
        adapter.setData(list)
    }
}

/**
 * Converts a dp value to pixels in the requested number type; integral results
 * of a positive value below one pixel are raised to one pixel.
 */
private inline fun <reified T : Number> Number.dp(): T {
    // Worked example: at density 2.75, 0.3 dp gives 0.825 px. Float returns 0.825, and Int is
    // raised to 1. 16 dp gives 44 px. Zero stays 0. Negative values are not raised, so -0.3 dp
    // rounds to -1.
    val px = toFloat() * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
