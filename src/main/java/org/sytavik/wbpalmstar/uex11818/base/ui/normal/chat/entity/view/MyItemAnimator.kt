/*
 * Gives RecyclerView items a slide on add and removal, on top of DefaultItemAnimator's own
 * handling. animateAdd and animateRemove start a translate animation on the item view, but only
 * when the animator is idle, and then always pass the holder to the superclass.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.view

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class MyItemAnimator: DefaultItemAnimator() {
    /**
     * Starts one full item height below the item's place (Y from 1 to 0 of its own height), so an
     * added item slides up into place.
     */
    private val inAnim = TranslateAnimation(
        Animation.RELATIVE_TO_SELF,
        0F,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1f,
        Animation.RELATIVE_TO_SELF, 0f
    )

    /**
     * Moves from the item's place up by its own height (Y from 0 to -1), so a removed item slides
     * up and out.
     */
    private val outAnim = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0F,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, -1f
    )

    private val moveAnim = TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0F,
        Animation.RELATIVE_TO_PARENT, 0f,
        Animation.RELATIVE_TO_PARENT, 0.5F,
        Animation.RELATIVE_TO_PARENT, 0.25f
    )

    /**
     * Sets a 300 ms duration on the shared Animation and starts it on the holder's view; a null
     * holder is skipped.
     */
    private fun moveUpAnimation(animation: Animation, holder: RecyclerView.ViewHolder?) {
        animation.duration = 300
        val itemView = holder?.itemView
        itemView?.startAnimation(animation)
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder?): Boolean {
        // The slide is added only while no other animation is running, so batched changes get just
        // the default animation.
        if (!isRunning) {
            moveUpAnimation(inAnim, holder)
        }

        return super.animateAdd(holder)
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder?): Boolean {
        if (!isRunning) {
            moveUpAnimation(outAnim, holder)
        }

        return super.animateRemove(holder)
    }
}
