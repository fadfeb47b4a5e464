/*
 * Shows a loading animation with an icon and an optional message, built on AbstractInputLayout.
 * The layout is inflated into this view, then named drawables replace the layout's images when
 * they are found. The animation runs only while the view is attached to a window, and
 * setErrorMessage reveals the message area.
 */
package app.dialog

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.LoadingViewBinding
import app.coroutine.ResourceUtils

class LoadingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractInputLayout(context, attributeSet, defStyleAttr) {
    private val binding = LoadingViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // When a resource lookup returns null, the image from the inflated layout is kept.
        val anim: Drawable? = ResourceUtils.getDrawableResource(context, "anim_loading")
        if (anim != null) {
            binding.ivLoadingAnim.setImageDrawable(anim)
        }

        val icon: Drawable? = ResourceUtils.getMipmapResource(context, "ic_loading")
        if (icon != null) {
            binding.ivLoadingIcon.setImageDrawable(icon)
        }
    }

    override fun setErrorMessage(message: String) {
        binding.ivIconBg.visibility = View.VISIBLE
        binding.ivDescBg.visibility = View.VISIBLE
        binding.tvDesc.visibility = View.VISIBLE
        binding.tvDesc.text = message
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With as?, a drawable that is not an AnimationDrawable is skipped rather than throwing.
        val anim = binding.ivLoadingAnim.drawable as? AnimationDrawable
        anim?.start()
    }

    override fun onDetachedFromWindow() {
        val anim = binding.ivLoadingAnim.drawable as? AnimationDrawable
        anim?.stop()
        super.onDetachedFromWindow()

    }

    /**
     * Assumes the animation view sits directly in a ConstraintLayout, since other layout params
     * would throw ClassCastException.
     */
    override fun setVerticalBias(bias: Float) {
        (binding.ivLoadingAnim.layoutParams as ConstraintLayout.LayoutParams).verticalBias = bias
    }

}
