/*
 * Runs a screenshot upload row for a deposit in two states: an empty prompt, and an uploaded state
 * with a preview, a re-upload icon and a hint. Each attach to a window returns it to the prompt,
 * applies theme colours and binds clicks again. The host registers a ScreenshotListener and
 * answers onUploadRequested by passing an image path to setUpLoadingImagePath. Once Glide delivers
 * the bitmap, the row switches to the uploaded state and keeps the bitmap for onImageSelected.
 * setInfoMessage replaces the default uploaded title, and reset goes back to the prompt.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import app.core.AppGlobals
import databinding.NewMoneyCreditUploadBinding
import app.chat.DensityUtils
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import app.constants.StringRes
import app.util.ClickTracker
import viewext.getResId
import viewext.setBackgroundDrawableRes
import viewext.setSize
import viewext.setTextColorRes

class NewMoneyCreditUploadComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setSelectScreenshotListener runs; clicks before that are tracked but reach no
     * one.
     */
    private var listener: ScreenshotListener? = null
    private var infoMessage: String = ""
    /**
     * Last bitmap delivered by Glide; null before any load finishes, and kept through reset and
     * reattach.
     */
    private var uploadedBitmap: Bitmap? = null

    /**
     * Inflated and attached to this layout during construction, so the child views exist before
     * any setter is called.
     */
    private val binding: NewMoneyCreditUploadBinding =
        NewMoneyCreditUploadBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Runs on every attach, so a view detached and attached again loses its uploaded look while
     * uploadedBitmap and infoMessage stay.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resetUploadView(binding)
        bindClickListeners(binding)
    }

    private fun bindClickListeners(binding: NewMoneyCreditUploadBinding) {
        binding.linearUploadEvent.setOnClickListener { onUploadClick(it) }
        binding.newUploadImage.setOnClickListener { onReuploadClick(it) }
    }

    private fun onUploadClick(view: View) {
        ClickTracker.trackClick(view)
        listener?.onUploadRequested()
    }

    private fun onReuploadClick(view: View) {
        ClickTracker.trackClick(view)
        // Passes null when no image has finished loading yet.
        listener?.onImageSelected(uploadedBitmap)
    }

    /**
     * Restores title and visibilities only; the 366:48 ratio set by showUploadedImage stays on
     * layoutUploadContent.
     */
    private fun resetUploadView(binding: NewMoneyCreditUploadBinding) {
        applySkinColors()
        binding.txvUploadPicTitle.text = context.getString(StringRes.uploadScreenshotTitle)
        binding.newUploadImage.visibility = GONE
        binding.imgUpload.visibility = VISIBLE
        binding.imgReUpload.visibility = GONE
        binding.spBlockUploadHintBotoom.visibility = View.GONE
    }

    private fun applySkinColors() {
        with(binding) {
            val ctx = context
            // Only the "ph" country theme also swaps the row background and adds the appearance
            // suffix to background and text colour names; other themes keep the background and
            // tint with skin_secondary.
            if (AppGlobals.instance.getCountryTheme() == "ph") {
                linearUploadEvent.setBackgroundDrawableRes(addSkinColorSuffix(addAppearanceSuffix("bg_add_new_card")))
                txvUploadPicTitle.setTextColorRes(addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected")))
                imgUpload.setColorFilter(
                    ContextCompat.getColor(
                        ctx, ctx.getResId(
                            "color", addSkinColorSuffix("ph_main_tab_text_selected_day")
                        )
                    )
                )
                imgReUpload.setColorFilter(
                    ContextCompat.getColor(
                        ctx, ctx.getResId(
                            "color", addSkinColorSuffix("ph_main_tab_text_selected_day")
                        )
                    )
                )
            } else {
                txvUploadPicTitle.setTextColorRes(addSkinColorSuffix("skin_secondary"))
                imgUpload.setColorFilter(
                    ContextCompat.getColor(ctx, ctx.getResId("color", addSkinColorSuffix("skin_secondary")))
                )
                imgReUpload.setColorFilter(
                    ContextCompat.getColor(ctx, ctx.getResId("color", addSkinColorSuffix("skin_secondary")))
                )
            }
        }
    }

    private fun showUploadedImage() {
        // Constraints are copied from linearUploadEvent, changed and applied back, giving
        // layoutUploadContent a 366:48 width-to-height ratio; for example 366 px wide gives 48 px
        // tall.
        val set = ConstraintSet()
        set.clone(binding.linearUploadEvent)
        set.setDimensionRatio(binding.layoutUploadContent.id, "366:48")
        set.applyTo(binding.linearUploadEvent)
        binding.imgUpload.visibility = GONE
        binding.imgReUpload.visibility = VISIBLE
        // A blank infoMessage, including the initial empty one, falls back to the default uploaded
        // title.
        if (infoMessage.isBlank()) {
            binding.txvUploadPicTitle.text = context.getString(StringRes.uploadedScreenshotTitle)
        } else {
            binding.txvUploadPicTitle.text = infoMessage
        }
        binding.spBlockUploadHintBotoom.visibility = VISIBLE
    }

    /** Back to the empty upload row (after a submitted deposit). */
    fun reset() = resetUploadView(binding)

    /**
     * Replaces the re-upload icon and sizes it to a 16 dp square converted to pixels.
     */
    fun setCustomReUploadImage(resource: Int) {
        val img = binding.imgReUpload
        img.run {
            img.setSize(dpValue<Int>(16f), dpValue<Int>(16f))
            img.setImageResource(resource)
        }
    }

    /**
     * Same as setCustomReUploadImage, for the prompt's upload icon.
     */
    fun setCustomUploadImage(resource: Int) {
        val img = binding.imgUpload
        img.run {
            img.setSize(dpValue<Int>(16f), dpValue<Int>(16f))
            img.setImageResource(resource)
        }
    }

    // Converts dp to pixels as the requested number type; integral results below one pixel become one.
    private inline fun <reified T : Number> dpValue(dp: Float): T {
        // With density 2.75, 16 dp gives 44.0 px and Int returns 44; 0.3 dp gives 0.825 px, which
        // is raised to 1 before rounding, while exactly 0 stays 0.
        val px = DensityUtils.getDensity() * dp
        return when (T::class) {
            Float::class -> px as T
            Double::class -> px.toDouble() as T
            Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
            Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    /**
     * Shows the message now and stores it for showUploadedImage; resetUploadView puts back the
     * default title but keeps the stored message.
     */
    fun setInfoMessage(message: String) {
        infoMessage = message
        binding.txvUploadPicTitle.text = message
    }

    fun setSelectScreenshotListener(listener: ScreenshotListener) {
        this.listener = listener
    }

    /**
     * The preview turns visible before loading starts; the state switch and the stored bitmap come
     * only in onResourceReady, so a failed load leaves the title and icons in the prompt state.
     */
    fun setUpLoadingImagePath(path: String) {
        binding.newUploadImage.visibility = VISIBLE
        Glide.with(this)
            .asBitmap()
            .load(path)
            .apply(RequestOptions())
            .into(object : BitmapImageViewTarget(binding.newUploadImage) {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    // super puts the bitmap into newUploadImage before the bitmap is stored and
                    // the state switches.
                    super.onResourceReady(resource, transition)
                    uploadedBitmap = resource
                    showUploadedImage()
                }
            })
    }

    /**
     * onUploadRequested comes from tapping the upload row, and onImageSelected from tapping the
     * preview, with the stored bitmap or null.
     */
    interface ScreenshotListener {
        fun onUploadRequested()
        fun onImageSelected(bitmap: Bitmap?)
    }
}
