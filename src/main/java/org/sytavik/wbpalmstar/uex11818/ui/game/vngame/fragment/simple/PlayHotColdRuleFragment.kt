/*
 * Builds the hot/cold rule panel entirely in code: sizes, margins and text sizes are set in pixels
 * through the private dp extensions, and the rule text gets its two inserted phrases coloured. The
 * close button and a two-minute timer both hide the parent view of the binding root rather than
 * removing the fragment. The checkbox and its label both call toggleRuleChecked, which flips the
 * checkbox's selected state and writes the opposite value to the companion's shared preferences
 * under "key_can_show_rule". The checkbox icon and background are chosen by state_selected, and
 * the selected background colour follows the current skin style.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame.fragment.simple

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.AppGlobals
import databinding.FragmentPlayHotColdRuleBinding
import delegate.ViewBindingProperty
import app.chat.DensityUtils
import display.NightBannerBinding
import app.coroutine.coroutineHandler
import app.coroutine.setMargins
import app.coroutine.setSize
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import n.d_2
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import app.config.NavResIds
import app.constants.StringRes

/**
 * Shows the hot/cold play rule; the checkbox decides whether the rule is shown again.
 */
class PlayHotColdRuleFragment : BaseBindingFragment<FragmentPlayHotColdRuleBinding>() {

    override val binding: FragmentPlayHotColdRuleBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, FragmentPlayHotColdRuleBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Runs with the binding as receiver, so root, ruleContainer and the other views here are the
     * binding's properties.
     */
    override fun FragmentPlayHotColdRuleBinding.bindViews() {
        // Consumes clicks so they do not reach the views underneath
        root.setOnClickListener {
        }

        ruleContainer.setMargins(start = 78f.dp(), end = 78f.dp())
        ruleContainer.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 12f.dp()
            setColor(Color.WHITE)
        }

        titleText.setMargins(start = 16f.dp(), top = 12f.dp())
        DensityUtils.setTextWeight(titleText, 500)
        // The size is given in pixels because dp() has already scaled it; passing it as sp would
        // scale it a second time.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.dp())
        titleText.setText(StringRes.hotColdRuleTitle)

        closeButton.setSize(32f.dp(), 32f.dp())
        closeButton.setPadding(10f.dp(), 10f.dp(), 10f.dp(), 10f.dp())
        closeButton.setOnClickListener {
            // Hides the parent rather than root, so the whole holder disappears; if root has no
            // parent, or the parent is not a View, nothing happens.
            root.parent?.let { parent ->
                (parent as? View)?.visibility = View.GONE
            }
        }

        ruleDescription.setMinHeight(70f.dp())
        ruleDescription.setMargins(start = 16f.dp(), top = 10f.dp(), end = 16f.dp())
        ruleDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11f.dp())
        val dui = getString(StringRes.hotColdRuleHighlightFirst)
        val erMao = getString(StringRes.hotColdRuleHighlightSecond)
        // Both phrases are inserted into the formatted content so that their positions can be
        // searched for below.
        val text: String = getString(StringRes.hotColdRuleContent, dui, erMao)

        val spannable = SpannableString(text)
        // indexOf finds only the first occurrence, so if the template already contains the phrase
        // earlier, that earlier spot is coloured; a result of -1 adds no span.
        var index = text.indexOf(dui)
        if (index >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF8800")),
                index,
                index + dui.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // A second span with the argument 500 covers the same range as the colour span.
            spannable.setSpan(
                NightBannerBinding(500),
                index,
                index + dui.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The same search and the same two spans are applied to erMao, with a different colour.
        index = text.indexOf(erMao)
        if (index >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#3A81E5")),
                index,
                index + erMao.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                NightBannerBinding(500),
                index,
                index + erMao.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        ruleDescription.text = spannable


        ruleCheckbox.setSize(20f.dp(), 20f.dp())
        ruleCheckbox.setMargins(start = 12f.dp(), top = 6f.dp(), bottom = 12f.dp())
        // Whole pixels, e.g. at density 2.75 this is 4 × 2.75 = 11 px; it is reused as the inset
        // of both backgrounds, so the drawn box is smaller than the 20 dp view.
        val padding: Int = 4f.dp()
        ruleCheckbox.setPadding(padding, padding, padding, padding)
        ruleCheckbox.setImageDrawable(d_2().apply {
            // 图标选中时,显示图标
            i(intArrayOf(android.R.attr.state_selected),
              ContextCompat.getDrawable(ruleCheckbox.context, NavResIds.checkMark))
            // 图标反选时, 不显示
            i(intArrayOf(-android.R.attr.state_selected),
              null)
        })
        ruleCheckbox.background = d_2().apply {
            // 背景选中时,皮肤主题色背景
            i(
                intArrayOf(android.R.attr.state_selected),
                InsetDrawable(
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 4f.dp()
                        // The fill follows the skin style string; an unknown style gives white.
                        setColor(
                            Color.parseColor(
                                when (SystemSettingsManager.getSkinStyle()) {
                                    "Blue"   -> "#3A81E5"
                                    "Red"    -> "#ED5E59"
                                    "Dark"   -> "#CAAA79"
                                    "Green"  -> "#4FB56F"
                                    "Purple" -> "#6B6FF2"
                                    "Orange" -> "#FFA929"
                                    else     -> "#FFFFFF"
                                }
                            )
                        )
                    },
                    padding, padding, padding, padding
                )
            )
            // 背景取消时,白底灰边
            i(
                intArrayOf(-android.R.attr.state_selected),
                InsetDrawable(
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 4f.dp()
                        setColor(Color.WHITE)
                        // Uses the Double overload; at density 0.5 the width is 0.4 px, which is
                        // raised to 1, so the stroke does not round away to zero.
                        setStroke(0.8.dp<Int>(), Color.parseColor("#B7BEC9"))
                    },
                    padding, padding, padding, padding
                )
            )
        }
        // The checkbox and the label below share one toggle, so both change the same state and the
        // same preference.
        ruleCheckbox.setOnClickListener {
            toggleRuleChecked()
        }

        toggleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11f.dp())
        toggleText.setText(StringRes.dontShowAgain)
        toggleText.setOnClickListener {
            toggleRuleChecked()
        }

        // Hides the panel after two minutes
        lifecycleScope.launch(Dispatchers.Default + coroutineHandler()) {
            // 2 × 60 × 1000 = 120000 ms; because the job runs in lifecycleScope, it is cancelled
            // if the lifecycle ends first.
            delay(2 * 60 * 1000L)
            // Visibility is changed on the main thread, since views must not be touched from
            // Dispatchers.Default.
            withContext(Dispatchers.Main) {
                root.parent?.let { parent ->
                    (parent as? View)?.visibility = View.GONE
                }
            }
        }
    }

    fun toggleRuleChecked() {
        val checkbox = binding.ruleCheckbox
        // The selected state is the only record of the choice; it is not read back from
        // preferences here.
        checkbox.isSelected = !checkbox.isSelected
        val edit = sharedPreferences.edit()
        // Stores the inverse: a selected box ("don't show again") writes false, and clearing it
        // writes true.
        edit.putBoolean(
            "key_can_show_rule",
            checkbox.isSelected.not()
        )
        // apply() writes asynchronously, so the click handler does not wait for disk I/O.
        edit.apply()
    }

    companion object {
        /**
         * Created on first access and shared by every instance, backed by the private
         * "HotColdRule" file.
         */
        val sharedPreferences by lazy {
            AppGlobals.instance.context.getSharedPreferences(
                "HotColdRule",
                Context.MODE_PRIVATE
            )
        }
    }
}

// Converts dp to px; positive values below one pixel become one pixel for integer types.
private inline fun <reified T : Number> Float.dp(): T {
    // The caller's expected type picks the result: cornerRadius needs a Float, so that call
    // returns unrounded pixels.
    val px = DensityUtils.density() * this
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Positive values under one pixel become 1, e.g. 0.3 dp at density 1 gives 0.3, then 1;
        // zero and negative values are only rounded.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Double counterpart with the same rules; any other requested type throws IllegalStateException.
 */
private inline fun <reified T : Number> Double.dp(): T {
    val px = DensityUtils.density() * this
    return when (T::class) {
        Float::class -> px.toFloat() as T
        Double::class -> px as T
        Int::class -> (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt() as T
        Long::class -> (if (px > 0.0 && px < 1.0) 1.0 else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
