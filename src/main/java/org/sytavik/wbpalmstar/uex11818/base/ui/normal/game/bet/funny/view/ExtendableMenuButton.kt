/*
 * A collapsible menu of six icon buttons that passes each icon's click to a listener only while
 * its extend flag is true. The init block sizes the titles, loads the icons from online URLs and
 * sends every icon's click to onClick. Assigning styleType re-themes the text colours and
 * backgrounds, using resource names built from the enum name. expand, collapse and toggle only
 * flip the flag and notify the listener; they change no view visibility themselves. Set listener
 * before the first toggle, or those callbacks are dropped.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.chat.DensityUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_.FunnySkinStyleType
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import app.coroutine.setBackgroundDrawableRes
import app.coroutine.setTextColorRes
import app.binding.ExtendableMenuBinding
import xi.MathUtils
import app.util.ClickTracker

class ExtendableMenuButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * expand and collapse raise onExpand and onCollapse; onClick raises one of the other six, one
     * per icon.
     */
    interface ExtendableMenuListener {

        fun onExpand()

        fun onCollapse()

        fun onLobbyClick()

        fun onRuleClick()

        fun onBetHistoryClick()

        fun onUnsettleClick()

        fun onLotteryHistoryClick()

        fun onSoundEffectClick()

    }

    /**
     * Passing this with attach true inflates the menu layout directly as a child of this
     * FrameLayout.
     */
    private val binding = ExtendableMenuBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * This is the gate onClick checks. Assigning it directly, rather than through expand or
     * collapse, skips the listener callbacks.
     */
    var extend = false

    var listener: ExtendableMenuListener? = null

    /**
     * Kotlin does not run the setter for the initial BLUE, so the skin is not applied at
     * construction. The layout's own colours stay until styleType is assigned or applyStyle is
     * called.
     */
    var styleType: FunnySkinStyleType = FunnySkinStyleType.BLUE
        set(value) {
            field = value
            applyStyle(value)
        }

    init {
        // Titles: 10 x density px text, 4 x density px bottom spacing (at least 1px when non-zero)
        binding.tvLobby.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10F * DensityUtils.density())
        // The bottom margin is 4 × density, raised to 1 when it falls strictly between 0 and 1,
        // then rounded. At density 0.2 that gives 0.8, raised to 1 px; at density 2 it gives 8 px,
        // beside a 20 px title.
        ViewLayoutUtils.setMargins(binding.tvLobby, bottom = MathUtils.roundToInt(
            (4F * DensityUtils.density()).let { if (it > 0 && it < 1) 1F else it }))
        binding.tvRule.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10F * DensityUtils.density())
        ViewLayoutUtils.setMargins(binding.tvRule, bottom = MathUtils.roundToInt(
            (4F * DensityUtils.density()).let { if (it > 0 && it < 1) 1F else it }))
        binding.tvBetHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10F * DensityUtils.density())
        ViewLayoutUtils.setMargins(binding.tvBetHistory, bottom = MathUtils.roundToInt(
            (4F * DensityUtils.density()).let { if (it > 0 && it < 1) 1F else it }))
        binding.tvUnsettle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10F * DensityUtils.density())
        ViewLayoutUtils.setMargins(binding.tvUnsettle, bottom = MathUtils.roundToInt(
            (4F * DensityUtils.density()).let { if (it > 0 && it < 1) 1F else it }))
        binding.tvLotteryHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10F * DensityUtils.density())
        ViewLayoutUtils.setMargins(binding.tvLotteryHistory, bottom = MathUtils.roundToInt(
            (4F * DensityUtils.density()).let { if (it > 0 && it < 1) 1F else it }))
        binding.tvSoundEffect.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10F * DensityUtils.density())
        ViewLayoutUtils.setMargins(binding.tvSoundEffect, bottom = MathUtils.roundToInt(
            (4F * DensityUtils.density()).let { if (it > 0 && it < 1) 1F else it }))
        // Each icon is fetched from the URL built for its key, not taken from a local drawable.
        ImageLoader.loadImage(binding.vGameLobby, OnlineResourceManager.staticMiniGameUrl("ic_lobby"))
        ImageLoader.loadImage(binding.vGameRule, OnlineResourceManager.staticMiniGameUrl("ic_rule"))
        ImageLoader.loadImage(binding.vBetHistory, OnlineResourceManager.staticMiniGameUrl("ic_bet_history"))
        ImageLoader.loadImage(binding.vUnsettle, OnlineResourceManager.staticMiniGameUrl("ic_unsettle"))
        ImageLoader.loadImage(binding.vLotteryHistory, OnlineResourceManager.staticMiniGameUrl("ic_lottery_history"))
        ImageLoader.loadImage(binding.vSoundEffectSetting, OnlineResourceManager.staticMiniGameUrl("ic_sound_effect"))
        // All six icons share this view as their handler, and onClick tells them apart by
        // reference.
        binding.vGameLobby.setOnClickListener(this)
        binding.vGameRule.setOnClickListener(this)
        binding.vLotteryHistory.setOnClickListener(this)
        binding.vUnsettle.setOnClickListener(this)
        binding.vBetHistory.setOnClickListener(this)
        binding.vSoundEffectSetting.setOnClickListener(this)
    }

    /**
     * Resources are looked up by a name built from the lowercased enum name; BLUE, for example,
     * gives funny_game_extendable_menu_title_blue. Each style value therefore needs matching
     * title, divider and button-background resources.
     */
    fun applyStyle(type: FunnySkinStyleType) {
        binding.apply {
            this.tvLobby.setTextColorRes("funny_game_extendable_menu_title_${type.name.lowercase()}")
            this.tvRule.setTextColorRes("funny_game_extendable_menu_title_${type.name.lowercase()}")
            this.tvBetHistory.setTextColorRes("funny_game_extendable_menu_title_${type.name.lowercase()}")
            this.tvUnsettle.setTextColorRes("funny_game_extendable_menu_title_${type.name.lowercase()}")
            this.tvLotteryHistory.setTextColorRes("funny_game_extendable_menu_title_${type.name.lowercase()}")
            this.tvSoundEffect.setTextColorRes("funny_game_extendable_menu_title_${type.name.lowercase()}")
            this.vDividerLobby.setBackgroundDrawableRes("bg_extendable_menu_divider_${type.name.lowercase()}")
            this.vDivider1.setBackgroundDrawableRes("bg_extendable_menu_divider_${type.name.lowercase()}")
            this.vDivider2.setBackgroundDrawableRes("bg_extendable_menu_divider_${type.name.lowercase()}")
            this.vDivider3.setBackgroundDrawableRes("bg_extendable_menu_divider_${type.name.lowercase()}")
            this.vDivider4.setBackgroundDrawableRes("bg_extendable_menu_divider_${type.name.lowercase()}")
            this.llExtendableMenu.setBackgroundDrawableRes("bg_extendable_menu_button_${type.name.lowercase()}")
        }
    }

    fun expand() {
        extend = true
        listener?.onExpand()
    }

    /**
     * The flag alone decides the direction: when true this calls collapse, otherwise expand, so
     * each call also notifies the listener.
     */
    fun toggle() {
        if (extend) collapse()
        else expand()
    }

    fun collapse() {
        extend = false
        listener?.onCollapse()
    }

    override fun onClick(v: View?) {
        // While collapsed, a click returns here, so it is neither tracked nor passed on.
        if (!extend) return
        // The click is tracked before dispatch, even when no listener is set.
        ClickTracker.track(v)
        when (v) {
            binding.vGameLobby -> listener?.onLobbyClick()
            binding.vGameRule -> listener?.onRuleClick()
            binding.vBetHistory -> listener?.onBetHistoryClick()
            binding.vUnsettle -> listener?.onUnsettleClick()
            binding.vLotteryHistory -> listener?.onLotteryHistoryClick()
            binding.vSoundEffectSetting -> listener?.onSoundEffectClick()
        }
    }

}
