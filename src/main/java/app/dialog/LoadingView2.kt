/*
 * Shows a looping loading animation with an icon and can switch to a text error state. The layout
 * is inflated into this view at construction, and its images are loaded by resource name in init.
 * The animation runs only while the view is attached to a window.
 */
package app.dialog

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.LoadingLayoutBinding
import app.coroutine.ResourceUtils

class LoadingView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractInputLayout(context, attrs, defStyle) {

    /**
     * Passing this view with attachToParent set to true places the inflated layout directly inside
     * it.
     */
    val binding= LoadingLayoutBinding.inflate(
        LayoutInflater.from(context),
        this, true)

    init {
        // If a lookup returns null, the image set in the layout stays in place.
        ResourceUtils.getDrawableResource(context, "anim_loading")?.let {
            binding.ivLoading.setImageDrawable(it)
        }
        ResourceUtils.getMipmapResource(context, "ic_loading")?.let {
            binding.ivIcon.setImageDrawable(it)
        }
    }

    override fun setErrorMessage(message: String) {
        // Nothing in this class reverses these changes, so the view stays in the error state once
        // this is called.
        binding.ivIconBg.visibility=View.GONE
        binding.ivDescBg.visibility=View.GONE
        binding.tvDesc.visibility=View.VISIBLE
        binding.tvDesc.text = message
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (binding.ivLoading.drawable as? AnimationDrawable)?.start()
    }

    override fun onDetachedFromWindow() {
        (binding.ivLoading.drawable as? AnimationDrawable)?.stop()
        super.onDetachedFromWindow()
    }

    // Only updates the layout params of the animation view; no relayout is requested here.
    override fun setVerticalBias(bias: Float) {
        // This cast throws if the animation view's parent is not a ConstraintLayout.
        val layoutParams = binding.ivLoading.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.verticalBias = bias
    }
}
