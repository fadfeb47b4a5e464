package org.sytavik.wbpalmstar.uex11818.common.view.sprite.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for a sprite animation that runs on its own, apart from the shared frame clock of
 * SpriteManager; the layouts place it where the animation shows.
 */
class IndependentSpriteAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle)
