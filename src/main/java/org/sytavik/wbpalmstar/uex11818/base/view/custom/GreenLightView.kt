/*
 * Shows a light that blinks for as long as the view is attached to a window. init inflates the
 * layout. Each attach loads the blink animation, sets it to repeat forever in reverse and starts
 * it on lightView, and the end listener restarts the animation if it ever ends.
 */
package org.sytavik.wbpalmstar.uex11818.base.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import app.binding.GreenLightBinding

class GreenLightView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    private var binding: GreenLightBinding? = null

    init {
        binding = GreenLightBinding.inflate(
            LayoutInflater.from(context),
            this, true
        )
        binding?.apply {
            bindViews(this)
        }
    }

    /**
     * Empty hook called once from init with the inflated binding.
     */
    fun bindViews(binding: GreenLightBinding) {
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new Animation is loaded on every attach rather than kept in a field.
        val blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.blink)

        blinkAnimation.apply {
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    binding?.lightView?.startAnimation(this@apply)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }

        binding?.lightView?.startAnimation(blinkAnimation)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
