/*
 * Ties one sprite to its owner's lifecycle. It resumes on ON_RESUME and pauses on ON_PAUSE or
 * ON_STOP. On ON_DESTROY it is unregistered from component callbacks, stopped and released before
 * onDestroy runs, which in MainRecommendRvLayout removes its map entry.
 */
package org.sytavik.wbpalmstar.uex11818.base.view.custom

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import base.StoreOwner
import sprite.SpriteAnimator

internal class SpriteLifecycleObserver(
    private val sprite: SpriteAnimator,
    private val owner: StoreOwner,
    private val onDestroy: () -> Unit
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> sprite.resume()
            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> sprite.pause()
            Lifecycle.Event.ON_DESTROY -> {
                owner.unregisterComponentCallbacks(sprite)
                sprite.stop()
                sprite.release()
                onDestroy()
            }

            else -> {}
        }
    }
}
