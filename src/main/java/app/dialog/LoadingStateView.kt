/*
 * Shows an animated loading indicator, and after setErrorMessage an error description, inside an
 * AbstractInputLayout. The animation starts when the view is attached to a window and stops when
 * it is detached.
 */
package app.dialog

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.LoadingViewBinding
import app.coroutine.ResourceUtils

class LoadingStateView : AbstractInputLayout {
    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0)
    constructor(context: Context,  attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflates the layout into this view. If the drawable named "common_anim_loading" cannot be
     * resolved, ivLoading keeps whatever the layout gave it.
     */
    val binding = LoadingViewBinding.inflate(LayoutInflater.from(context), this, true).also {
        ResourceUtils.getDrawableResource(context, "common_anim_loading")?.run {
            it.ivLoading.setImageDrawable(this)
        }
    }

    /**
     * Only reveals the description views; nothing here hides them again or stops the animation.
     */
    override fun setErrorMessage(errorMessage: String) {
        binding.ivIconBg.visibility = View.VISIBLE
        binding.ivDescBg.visibility = View.VISIBLE
        binding.tvDesc.visibility = View.VISIBLE
        binding.tvDesc.text = errorMessage
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The safe cast skips drawables that are not AnimationDrawable, including null.
        binding.ivLoading.drawable.let {
            (it as? AnimationDrawable)?.start()
        }
    }

    override fun onDetachedFromWindow() {
        binding.ivLoading.drawable.let {
            (it as? AnimationDrawable)?.stop()
        }
        super.onDetachedFromWindow()
    }

    override fun setVerticalBias(bias: Float) {
        // Requires a ConstraintLayout parent, otherwise the cast throws. The params object is
        // changed in place without a layout request.
        val constraintLayoutParams = binding.ivLoading.layoutParams as ConstraintLayout.LayoutParams
        constraintLayoutParams.verticalBias = bias
    }
}
