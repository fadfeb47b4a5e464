/*
 * Shows an icon beside a message, styled once from XML attributes and adjustable from code. Init
 * uses a light flag to pick the icon and text colour, then fills in the message. The two margin
 * setters scale their value by the density factor in the same way: one moves the whole row, the
 * other sets the gap between icon and message.
 */
package org.sytavik.wbpalmstar.uex11818.base.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.binding.InfoHintBinding
import app.chat.DensityUtils
import app.constants.AppStyleable
import app.constants.ColorRes
import app.constants.DrawableRes
import coroutine.updateMargin
import androidx.appcompat.content.res.AppCompatResources
import kotlin.math.roundToInt

class InfoHintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attrs, defaultStyle) {
    /**
     * Inflated and attached during construction, before init runs, so init can already reach
     * ivIcon and tvMessage.
     */
    var binding: InfoHintBinding = InfoHintBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // If attrs is null, the lookups below return their defaults: light is false and text is
        // null.
        val typedArray = context.obtainStyledAttributes(attrs, AppStyleable.InfoHintView, 0, 0)
        val light = typedArray.getBoolean(AppStyleable.InfoHintView_light, false)
        val value = typedArray.getString(AppStyleable.InfoHintView_text)
        // Recycled only after both values are copied out, since the typed array must not be read
        // after this.
        typedArray.recycle()
        if (light) {
            binding.ivIcon.setImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    DrawableRes.ic_hint_light
                )
            )
            binding.tvMessage.setTextColor(context.getColor(ColorRes.hint_text_light))
        } else {
            binding.ivIcon.setImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    DrawableRes.ic_hint_normal
                )
            )
            binding.tvMessage.setTextColor(context.getColor(ColorRes.hint_text_normal))
        }
        binding.tvMessage.text = value ?: ""
    }


    fun setMessage(message: String?) {
        binding.tvMessage.text = message ?: ""
    }


    fun setParentStartMargin(margin: Int){
        // Example: margin 3 at factor 2.75 gives 8.25, which rounds to 8 pixels; margin 0 stays 0.
        val scaled = margin * DensityUtils.getDensity()
        // A positive value below one pixel still yields one pixel
        val px = (if (scaled > 0f && scaled < 1f) 1f else scaled).roundToInt()
        binding.root.updateMargin(start = px)
    }

    fun setBetweenMargin(margin: Int){
        val set = ConstraintSet()
        // Cloning keeps every other constraint of the row. Start is cleared so that only the new
        // link to the icon's end remains.
        set.clone(binding.root)

        set.clear(binding.tvMessage.id, ConstraintSet.START)

        val scaled = margin * DensityUtils.getDensity()
        // A positive value below one pixel still yields one pixel
        val px = (if (scaled > 0f && scaled < 1f) 1f else scaled).roundToInt()

        set.connect(
            binding.tvMessage.id,
            ConstraintSet.START,
            binding.ivIcon.id,
            ConstraintSet.END,
            px
        )

        set.applyTo(binding.root)
    }


}
