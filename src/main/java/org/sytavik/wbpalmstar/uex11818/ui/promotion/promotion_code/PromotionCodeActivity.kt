/*
 * Shows a screen where the user enters a promotion code, built on PromotionCodeBase. The activity
 * hands the base its code field and result view and shows a success dialog for a prize. onCreate
 * sets the bound layout as content, then sizes the views and attaches listeners. onSkinChanged
 * restyles the toolbar and the submit button's gradient for the current skin.
 */
package org.sytavik.wbpalmstar.uex11818.ui.promotion.promotion_code

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.widget.EditText
import android.widget.TextView
import fragment.BindingMode
import fragment.ViewBindingHelper
import databinding.ActivityPromotionCodeBinding
import delegate.ActivityBindingDelegate
import ui.promotion.PromotionCodeSuccessDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import app.promotion2.PromotionCodeBase
import app.chat.DensityUtils
import app.util.ClickTracker
import views.getColorByName
import views.setBackgroundByName
import views.setHeight
import views.setMargins
import views.setSize
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Converts a dp value to pixels in the requested numeric type.
 * For integer types, values between 0 and 1 px are rounded up to 1.
 */
private inline fun <reified T : Number> dp(value: Number): T {
    // Scales dp by screen density; for example, 16 dp at density 2.75 gives 44f.
    val px = value.toFloat() * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Any positive value under one pixel becomes 1, so 0.3 dp at density 2 (0.6 px) yields 1;
        // zero or negative input is rounded as is.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

class PromotionCodeActivity : PromotionCodeBase() {

    val binding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityPromotionCodeBinding::class.java, BindingMode.INFLATE)
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The skin name is lowercased into a background name, so "Dark" selects "skin_bar_dark".
        binding.toolbar.setBackgroundByName("skin_bar_${skinStyle.lowercase()}")
        binding.tvSubmit.background = GradientDrawable().apply {
            // Both gradient ends come from skin-suffixed color names; a color that can't be
            // resolved falls back to 0, which is fully transparent.
            colors = intArrayOf(
                this@PromotionCodeActivity.getColorByName(addSkinColorSuffix("third_game_category_horizon_bg_gradient_start")) ?: 0,
                this@PromotionCodeActivity.getColorByName(addSkinColorSuffix("third_game_category_horizon_bg_gradient_end")) ?: 0
            )
            cornerRadius = dp<Float>(8)
        }
    }

    override val codeInput: EditText
        get() = binding.etCode

    override val resultView: TextView
        get() = binding.tvContent

    override fun showPrize(prize: String) {
        // The dialog is built through its public no-argument constructor, with arguments cleared,
        // so the prize reaches it only through setCode; the simple class name serves as the
        // fragment tag.
        PromotionCodeSuccessDialog::class.java.getConstructor().newInstance().apply {
            arguments = null
            setCode(prize)
        }.show(supportFragmentManager, PromotionCodeSuccessDialog::class.simpleName)
    }

    /**
     * Text sizes are given in raw pixels from dp, so they scale with screen density but not with
     * the user's font-size setting.
     */
    fun ActivityPromotionCodeBinding.applyLayoutSizes() {
        toolbar.setHeight(dp<Int>(48))
        ivBack.setSize(dp<Int>(28), dp<Int>(28))
        ivBack.setMargins(left = dp<Int>(8))
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(16))
        llContent.setPadding(dp<Int>(20), 0, dp<Int>(20), 0)
        tvCodeTitle.setMargins(top = dp<Int>(24))
        tvCodeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(14))
        // The end padding is much wider than the other three sides.
        etCode.setPadding(
            dp<Int>(12),
            dp<Int>(12),
            dp<Int>(92),
            dp<Int>(12)
        )
        etCode.setMargins(top = dp<Int>(8))
        etCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(14))
        tvPaste.setPadding(0, 0, dp<Int>(12), 0)
        tvPaste.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(14))
        tvSubmit.setMargins(top = dp<Int>(16))
        tvSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(16))
        tvContentTitle.setMargins(top = dp<Int>(28))
        tvContentTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(14))
        tvContent.setMargins(top = dp<Int>(8))
        tvContent.setPadding(dp<Int>(12), dp<Int>(12), dp<Int>(12), dp<Int>(12))
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(12))
        space.setHeight(dp<Int>(14))
    }

    fun ActivityPromotionCodeBinding.bindListeners() {
        // The click is tracked before the activity finishes.
        ivBack.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            finish()
        }
        // The input and result backgrounds are built here as rounded solid fills rather than taken
        // from the layout.
        etCode.background = GradientDrawable().apply {
            setColor(Color.parseColor("#F7F8FB"))
            cornerRadius = dp<Float>(6)
        }
        tvContent.background = GradientDrawable().apply {
            setColor(Color.parseColor("#F7FAFC"))
            cornerRadius = dp<Float>(12)
        }
        tvPaste.setPasteListener()
        tvSubmit.setSubmitListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before sizing and listener setup, which act on the same
        // binding's views.
        setContentView(binding.root)
        binding.applyLayoutSizes()
        binding.bindListeners()
    }
}
