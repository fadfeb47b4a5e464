package app.recommend

import org.sytavik.wbpalmstar.uex11818.common.view.sprite.view.IndependentSpriteAnimationView
import sprite.setSpriteAnimator

/** Stops drawing into this view: its animator is detached (not released, others may share it). */
fun IndependentSpriteAnimationView.cancelDrawJob() = setSpriteAnimator(null)
