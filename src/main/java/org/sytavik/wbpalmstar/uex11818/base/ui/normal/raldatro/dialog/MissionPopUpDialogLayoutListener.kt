/*
 * Runs once after the pop-up's first layout pass to choose where its footer sits, rewriting the
 * root's constraints and then unregistering itself.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.imageview.ShapeableImageView
import app.binding.MissionPopUpBinding

class MissionPopUpDialogLayoutListener(
    private val view: ShapeableImageView,
    private val binding: MissionPopUpBinding
) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Pins the footer to the parent's bottom when it would run off the screen,
     * otherwise places it right below the content.
     */
    override fun onGlobalLayout() {
        val screenHeight = view.resources.displayMetrics.heightPixels
        // Example: content bottom 1800, footer 300, screen 2000 gives 2100 > 2000, so the footer
        // is pinned to the bottom.
        if (binding.contentView.bottom + binding.footerView.height > screenHeight) {
            val set = ConstraintSet()
            // Cloning keeps every other constraint of the root; only the footer's edges change.
            set.clone(binding.root)
            set.clear(binding.footerView.id, ConstraintSet.TOP)
            set.connect(
                binding.footerView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            set.applyTo(binding.root)
        } else {
            val set = ConstraintSet()
            set.clone(binding.root)
            set.clear(binding.footerView.id, ConstraintSet.BOTTOM)
            set.connect(
                binding.footerView.id,
                ConstraintSet.TOP,
                binding.contentView.id,
                ConstraintSet.BOTTOM,
            )
            set.applyTo(binding.root)
        }
        // Removing itself makes the adjustment one-shot, so the relayout caused by applyTo does
        // not run it again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)

    }

}
